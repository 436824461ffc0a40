/*
 * Turns server replies, each a JSONObject, into the app's model objects, strings, flags and lists,
 * with one reader per screen or value. Nearly all readers look under the top-level "response"
 * object; getErrorList instead reads "error" directly on the object it is given. A reader catches
 * the exception from a missing or mistyped key, reports it in the log and returns a default: "",
 * false, 0, a freshly built model holding whatever was read before the failure, or the entries
 * completed before the failing one. The only state kept between calls is the Context from the
 * constructor, used for the drop-down placeholder text, and dependsOnArray, which
 * getDriverQuestions overwrites for each question that has a condition. The readers at the end of
 * the class take other names and forward to the readers above them.
 */
package network;

import android.content.Context;
import android.util.Log;

import com.velravia.mapp.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.Address;
import app.model2.AppRequest;
import app.model2.Article;
import app.model2.Attribute;
import app.model2.Binding;
import app.model2.Caption;
import app.model2.Category;
import app.model2.Choice;
import app.model2.Comment;
import app.model2.Coordinates;
import app.model2.Delivery;
import app.model2.Download;
import app.model2.EmploymentGap;
import app.model2.EmploymentHistory;
import app.model2.Event;
import app.model2.Header;
import app.model2.Image2;
import app.model2.Item;
import app.model2.Journey;
import app.model2.KeyValue;
import model.LastShiftQuestion;
import model.LegalFormConsent;
import app.model2.License;
import app.model2.Link;
import app.model2.Menu;
import app.model2.Metric;
import app.model2.Note;
import app.model2.Notice;
import app.model2.Owner;
import app.model2.Pair2;
import app.model2.PreEmpData;
import app.model2.Profile;
import app.model2.Property;
import model.QuestionAnswer;
import app.model2.Schedule;
import app.model2.Setting;
import app.model2.ShowItem;
import model.Studio;
import app.model2.Summary;
import app.model2.Tab;
import app.model2.Tag;
import app.model2.Team;
import app.model2.Theme;
import app.model2.Ticket;
import app.model2.TileInfo;
import app.model2.TodaysEmpData;
import app.model2.Triple;

import app.carryover.model.CarryoverItem;
import app.model.TimeZoneItem;

public class ResponseParser {

	// condition list of the most recently parsed "depends_on" entry
	JSONArray dependsOnArray;
	/**
	 * Only three drop-down readers use this: the previous-employer rules, today's-employer rules
	 * and division drop-downs, which take their "select" placeholder text from it.
	 * getStatesDropDown takes its own Context parameter, and that parameter hides this field
	 * inside the method.
	 */
	private Context context;

	public ResponseParser(Context context) {
		this.context = context;
	}

	/**
	 * Returns response.driver_id as text. returnStr only builds the log line, so in every failure
	 * case the caller gets "" rather than the exception text, whether "response" or the key is
	 * missing.
	 */
	public String getDriverId(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			return response.getString("driver_id");

		} catch (JSONException e) {
			returnStr = e.toString();
		} catch (Exception e) {
			returnStr = "driver_id" + e.toString();
		}

		Log.v("Exception", returnStr);
		return "";

	}

	/**
	 * Returns response.update_available as text, or "" when it or "response" is missing.
	 * updateAvailable, getUpdateData and getUpdateInfo at the end of the class all forward here.
	 */
	public String getUpdateAvailable(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			returnStr = response.getString("update_available");

		} catch (Exception e) {
			returnStr = "";
			Log.v("exp", ("getUpdateApp_marketUrl" + e.toString()));
		}

		return returnStr;

	}

	/**
	 * Builds one EmploymentHistory per entry of response.ehData.eh. An entry is added only after
	 * all of its reads succeed, so a missing key or a non-object entry drops that entry and every
	 * later one, and the caller gets the entries before it.
	 */
	public ArrayList<EmploymentHistory> getEhList(JSONObject result) {

		ArrayList<EmploymentHistory> fcraList = new ArrayList<EmploymentHistory>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONObject ehData=response.getJSONObject("ehData");

			JSONArray jsonArray = ehData.getJSONArray("eh");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				EmploymentHistory ehDetails = new EmploymentHistory();
				ehDetails.id = jsonObject.getString("id");

				// from_date and to_date are not stored, but getString still throws when either key
				// is absent, so both must be present for the entry to be kept.
				jsonObject.getString("from_date");

				jsonObject.getString("to_date");

				// division and companyName are cleared to "" when the server sends JSON null,
				// which getString returns as the text "null", or when it sends "0". For example,
				// "0" becomes "" while "North" is kept as sent.
				ehDetails.division = jsonObject.getString("division");
				if (ehDetails.division == null) {
					ehDetails.division = "";
				} else if (ehDetails.division.equals("null")) {
					ehDetails.division = "";
				} else if (ehDetails.division.equals("0")) {
					ehDetails.division = "";
				}

				ehDetails.companyName = jsonObject.getString("companyName");
				if (ehDetails.companyName == null) {
					ehDetails.companyName = "";
				} else if (ehDetails.companyName.equals("null")) {
					ehDetails.companyName = "";
				} else if (ehDetails.companyName.equals("0")) {
					ehDetails.companyName = "";
				}

				ehDetails.position = jsonObject.getString("position");
				ehDetails.fromDateDisplay = jsonObject.getString("from_date_display");
				ehDetails.toDateDisplay = jsonObject.getString("to_date_display");
				ehDetails.fromDate1 = jsonObject.getString("from_date_1");
				ehDetails.toDate1 = jsonObject.getString("to_date_1");
				// is_rejected is required and compared as text. "1" sets rejected and then also
				// requires rejection_comment; "0" clears rejected; any other value leaves the
				// EmploymentHistory default untouched.
				if (jsonObject.getString("is_rejected").equals("1")) {

					ehDetails.rejected = true;
					ehDetails.rejectionComment = jsonObject
							.getString("rejection_comment");

				} else if (jsonObject.getString("is_rejected").equals("0")) {
					ehDetails.rejected = false;
				}
				// show_button_controls is optional. When it is absent, or present but neither "1"
				// nor "0", showButtonControls keeps its default.
				if (jsonObject.has("show_button_controls")) {
					String showButtonFlag = jsonObject.getString("show_button_controls");
					if ( showButtonFlag.equals("1")) {
						ehDetails.showButtonControls = true;
					} else if (showButtonFlag.equals("0")) {
						ehDetails.showButtonControls = false;
					}
				}
				fcraList.add(ehDetails);

			}

		} catch (Exception e) {

			Log.v("Exception", ("getEH " + e.toString()));
		}

		return fcraList;

	}

	/**
	 * Returns response.username, or "" on any failure, logging the reason under the "Exception"
	 * tag.
	 */
	public String getUsername(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			return response.getString("username");

		} catch (JSONException e) {
			returnStr = e.toString();
		} catch (Exception e) {
			returnStr = "getUsername " + e.toString();
		}

		Log.v("Exception", returnStr);
		return "";

	}

	/**
	 * Does the same reads as getEhList but skips the rejection and button-control flags, so
	 * entries without is_rejected are still kept here. from_date and to_date are again required
	 * though not stored.
	 */
	public ArrayList<EmploymentHistory> getEhListBasic(JSONObject result) {

		ArrayList<EmploymentHistory> fcraList = new ArrayList<EmploymentHistory>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONObject ehData=response.getJSONObject("ehData");

			JSONArray jsonArray = ehData.getJSONArray("eh");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				EmploymentHistory ehDetails = new EmploymentHistory();
				ehDetails.id = jsonObject.getString("id");

				jsonObject.getString("from_date");

				jsonObject.getString("to_date");

				ehDetails.division = jsonObject.getString("division");
				if (ehDetails.division == null) {
					ehDetails.division = "";
				} else if (ehDetails.division.equals("null")) {
					ehDetails.division = "";
				} else if (ehDetails.division.equals("0")) {
					ehDetails.division = "";
				}

				ehDetails.companyName = jsonObject.getString("companyName");
				if (ehDetails.companyName == null) {
					ehDetails.companyName = "";
				} else if (ehDetails.companyName.equals("null")) {
					ehDetails.companyName = "";
				} else if (ehDetails.companyName.equals("0")) {
					ehDetails.companyName = "";
				}

				ehDetails.position = jsonObject.getString("position");
				ehDetails.fromDateDisplay = jsonObject.getString("from_date_display");
				ehDetails.toDateDisplay = jsonObject.getString("to_date_display");
				ehDetails.fromDate1 = jsonObject.getString("from_date_1");
				ehDetails.toDate1 = jsonObject.getString("to_date_1");

				fcraList.add(ehDetails);

			}

		} catch (Exception e) {

			Log.v("Exception", ("getEH " + e.toString()));
		}

		return fcraList;

	}

	/**
	 * Returns response.video_orientation. Unlike most string readers here, a failure returns the
	 * text "false" rather than "", so a caller checking for failure has to look for that text.
	 */
	public String getVideoOrientation(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			return response.getString("video_orientation");

		} catch (JSONException e) {
			returnStr = "getVideoOrientation " +  e.toString();
		} catch (Exception e) {
			returnStr = "getVideoOrientation " + e.toString();
		}

		Log.v("Exception", returnStr);
		return "false";

	}

	/**
	 * Returns response.ehText, or "" when it or "response" is missing.
	 */
	public String getEhText(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			returnStr = response.getString("ehText");

		} catch (Exception e) {
			returnStr = "";
			Log.v("Exception", ("getEH " + e.toString()));
		}

		return returnStr;

	}

	/**
	 * getBoolean accepts a JSON boolean or the text "true" or "false"; any other value, or a
	 * missing key, gives false.
	 */
	public boolean isAuthVerified(JSONObject result) {
		boolean returnStr = false;
		try {

			JSONObject response = result.getJSONObject("response");

			returnStr = response.getBoolean("auth_verified");

		} catch (Exception e) {
			returnStr = false;
			Log.v("Exception", ("isAuthVerified" + e.toString()));
		}

		return returnStr;

	}

	/**
	 * Reads the single record at response.ehData.gapDataArr for editing. On failure the partly
	 * filled EmploymentHistory is still returned, with only the fields read before the missing key
	 * set.
	 */
	public EmploymentHistory getEhForEdit(JSONObject result) {

		EmploymentHistory ehDetails = new EmploymentHistory();

		try {

			JSONObject response = result.getJSONObject("response");
			JSONObject ehData=response.getJSONObject("ehData");
			JSONObject jsonObject = ehData.getJSONObject("gapDataArr");

			ehDetails.id = jsonObject.getString("id");

			jsonObject.getString("from_date");

			jsonObject.getString("to_date");

			ehDetails.companyName = jsonObject.getString("companyName");
			if (ehDetails.companyName == null) {
				ehDetails.companyName = "";
			} else if (ehDetails.companyName.equals("null")) {
				ehDetails.companyName = "";
			} else if (ehDetails.companyName.equals("0")) {
				ehDetails.companyName = "";
			}
			// division_id and dotco_id fall back to "0", not "", when the server sends JSON null
			// (read as the text "null"). A value that is already "0" stays "0".
			ehDetails.divisionId = jsonObject.getString("division_id");
			if (ehDetails.divisionId == null) {
				ehDetails.divisionId = "0";
			} else if (ehDetails.divisionId.equals("null")) {
				ehDetails.divisionId = "0";
			} else if (ehDetails.divisionId.equals("0")) {
				ehDetails.divisionId = "0";
			}

			ehDetails.dotcoId = jsonObject.getString("dotco_id");
			if (ehDetails.dotcoId == null) {
				ehDetails.dotcoId = "0";
			} else if (ehDetails.dotcoId.equals("null")) {
				ehDetails.dotcoId = "0";
			} else if (ehDetails.dotcoId.equals("0")) {
				ehDetails.dotcoId = "0";
			}
			ehDetails.address = jsonObject.getString("address");
			ehDetails.division = jsonObject.getString("division");
			if (ehDetails.division == null) {
				ehDetails.division = "";
			} else if (ehDetails.division.equals("null")) {
				ehDetails.division = "";
			} else if (ehDetails.division.equals("0")) {
				ehDetails.division = "";
			}
			ehDetails.contact = jsonObject.getString("contact");
			ehDetails.phone = jsonObject.getString("phone");
			ehDetails.fax = jsonObject.getString("fax");
			ehDetails.reason = jsonObject.getString("reason");

			ehDetails.fromDateDisplay = jsonObject.getString("from_date_display");
			ehDetails.toDateDisplay = jsonObject.getString("to_date_display");
			ehDetails.fromDate1 = jsonObject.getString("from_date_1");
			ehDetails.toDate1 = jsonObject.getString("to_date_1");
			// fmcsr, dotdna and drove are each required and normalised to "1", "0", or "" for any
			// other text; for example "yes" becomes "".
			if (jsonObject.getString("fmcsr").equals("1")) {

				ehDetails.fmcsr = "1";

			} else if (jsonObject.getString("fmcsr").equals("0")) {
				ehDetails.fmcsr = "0";
			} else {
				ehDetails.fmcsr = "";
			}

			if (jsonObject.getString("dotdna").equals("1")) {

				ehDetails.dotdna = "1";

			} else if (jsonObject.getString("dotdna").equals("0")) {
				ehDetails.dotdna = "0";
			} else {
				ehDetails.dotdna = "";
			}

			if (jsonObject.getString("drove").equals("1")) {

				ehDetails.drove = "1";

			} else if (jsonObject.getString("drove").equals("0")) {
				ehDetails.drove = "0";
			} else {
				ehDetails.drove = "";
			}

			// verify_division is required and copied as sent; a missing key ends the read here and
			// leaves every field below at its default.
			ehDetails.verifyDivision = jsonObject
					.getString("verify_division");
			if (ehDetails.verifyDivision != null) {
				ehDetails.verifyDivision = jsonObject
						.getString("verify_division");
			} else {
				ehDetails.verifyDivision = "0";
			}

			ehDetails.studioExt = jsonObject.getString("studio_ext");
			ehDetails.showExt = jsonObject.getString("show_ext");
			// is_cr_suggestion is required; only the text "1" sets crSuggestion, and "0" or any
			// other text clears it.
			String crSuggestion = jsonObject.getString("is_cr_suggestion");
			if (crSuggestion.equals("1")) {

				ehDetails.crSuggestion = true;

			} else {
				ehDetails.crSuggestion = false;
			}

			// status is set last, so it reads "0" only when every field above was read. An early
			// failure leaves status at the EmploymentHistory default, which callers can use to
			// tell a complete record from a partial one.
			ehDetails.status = "0";

		} catch (Exception e) {

			Log.v("Exp getEhForEdit", ("" + e.toString()));
		}

		return ehDetails;

	}

	/**
	 * Only the exact text "1" sets the flag. "0", " 1" with a space, a missing key or a missing
	 * "response" all give false.
	 */
	public boolean isCa80Flag(JSONObject result) {
		boolean ca80Flag=false;
		try {

			JSONObject response = result.getJSONObject("response");

			String ca80FlagStr=response.getString("ca_80_flag");
			if(ca80FlagStr.equalsIgnoreCase("1")){
				ca80Flag=true;
			}else{
				ca80Flag=false;
			}

		} catch (Exception e) {
			ca80Flag=false;
			Log.v("Exception", ("getCA80Flag " + e.toString()));
		}

		return ca80Flag;

	}

	/**
	 * Builds the form model from custom_screen_variables. A missing key stops the reads there and
	 * leaves that field and all later sections at their defaults, but formData is still returned.
	 */
	public FormData getFcraHtmlData(JSONObject result) {

		FormData.BillingSection billingSection;
		FormData.ContactSection contactSection;
		FormData.PersonalSection personalSection;

		FormData formData = new FormData();
		try {
			JSONObject response = result.getJSONObject("response");

			// title comes from response.source_code, outside custom_screen_variables, so it is set
			// even when the variables object is missing.
			formData.title = response.getString("source_code");

			JSONObject variables = response
					.getJSONObject("custom_screen_variables");

			formData.lastName = variables.getString("show_checkbox");

			// Only the text "1" sets subscribed; "0", "true" or anything else clears it.
			String cms = variables.getString("show_popup");
			if (cms.equals("1")) {

				formData.subscribed = true;

			} else {
				formData.subscribed = false;
			}

			formData.email = variables.getString("set_parameter");
			// set_parameter, trimmed, is split at the first ':' into phone and the consent text.
			// For example, "x1:true" gives phone "x1" and agreed true, and "x1:" gives agreed
			// false. With no ':' the whole text is the phone.
			int colon = formData.email.trim().indexOf(":");
			formData.phone = colon < 0 ? formData.email.trim() : formData.email.trim().substring(0, colon);

			String consent = formData.email.trim().substring(colon + 1);

			// Only the exact text "true" sets agreed. "TRUE" or a space after the ':' leaves it
			// false.
			if (consent.equals("true")) {

				formData.agreed = true;

			} else {
				formData.agreed = false;
			}

			// verified follows the same rule from enable_submit: only "1" sets it.
			String campaign = variables.getString("enable_submit");

			if (campaign.equals("1")) {

				formData.verified = true;

			} else {
				formData.verified = false;
			}

			formData.firstName = variables.getString("custom_email");

			formData.notes = variables.getString("address_type");

			formData.password = variables.getString("edit_link_text");

			// BillingSection, ContactSection, PersonalSection and Address are inner classes,
			// so each must be created through the formData instance that owns it.
			billingSection = formData.new BillingSection();

			// The billing section is attached to formData only after its four address fields are
			// read. A failure inside the section therefore leaves formData.billing at its default
			// instead of half filled.
			billingSection.address = formData.new Address();

			billingSection.address.street = variables
					.getString("permanent_address_street");

			billingSection.address.city = variables
					.getString("permanent_address_city");

			billingSection.address.country = variables
					.getString("permanent_address_state");

			billingSection.address.postalCode = variables
					.getString("permanent_address_zip");

			formData.billing = billingSection;

			// The mailing_address_* keys fill the contact section with the same rule; a failure
			// here keeps billing but leaves contact and personal unset.
			contactSection = formData.new ContactSection();

			contactSection.address = formData.new Address();

			contactSection.address.street = variables
					.getString("mailing_address_street");

			contactSection.address.city = variables
					.getString("mailing_address_city");

			contactSection.address.country = variables
					.getString("mailing_address_state");

			contactSection.address.postalCode = variables
					.getString("mailing_address_zip");

			formData.contact = contactSection;

			// The custom_address_* keys fill the personal section last; a missing one leaves
			// formData.personal unset while billing and contact stay filled.
			personalSection = formData.new PersonalSection();

			personalSection.address = formData.new Address();

			personalSection.address.street = variables
					.getString("custom_address_street_1");

			personalSection.address.city = variables
					.getString("custom_address_city");

			personalSection.address.country = variables
					.getString("custom_address_state");

			personalSection.address.postalCode = variables
					.getString("custom_address_zip");

			formData.personal = personalSection;

		} catch (JSONException e) {

			Log.v("Exception", (e.toString() + "   getFCRAHTMLData"));
		}

		return formData;

	}

	/**
	 * is_canada is trimmed before the compare, so " 1 " counts as true. Only JSONException is
	 * caught, and a missing key gives false.
	 */
	public boolean isCanada(JSONObject result) {

		boolean canada = false;
		try {

			JSONObject response = result.getJSONObject("response");

			String result_str = response.getString("is_canada");

			result_str = result_str.trim();

			if (result_str.equals("1")) {
				canada = true;
			} else {
				canada = false;

			}

		} catch (JSONException e) {
			Log.v("Exception", e.toString()
					);
		}
		return canada;

	}

	/**
	 * Builds one EmploymentGap per entry of response.ehData.gaps, returning the gaps read before
	 * the first failing entry. Each gap is added only after all of its reads succeed.
	 */
	public ArrayList<EmploymentGap> getGapList(JSONObject result) {

		ArrayList<EmploymentGap> fcraList = new ArrayList<EmploymentGap>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONObject ehData=response.getJSONObject("ehData");

			JSONArray jsonArray = ehData.getJSONArray("gaps");
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				EmploymentGap ehDetails = new EmploymentGap();
				// id is read but not stored; its absence still throws and ends the list at this
				// gap.
				jsonObject.getString("id");

				ehDetails.from = jsonObject.getString("From");

				ehDetails.to = jsonObject.getString("To");

				ehDetails.divisionName = jsonObject.getString("CR_DivisionName");
				if (ehDetails.divisionName == null) {
					ehDetails.divisionName = "";
				} else if (ehDetails.divisionName.equals("null")) {
					ehDetails.divisionName = "";
				} else if (ehDetails.divisionName.equals("0")) {
					ehDetails.divisionName = "";
				}
				// RecordID, CR_DivisionID and CR_DotcoID are copied as sent. Only the two name
				// fields are cleared for JSON null or "0".
				ehDetails.recordId= jsonObject.getString("RecordID");
				ehDetails.divisionId= jsonObject.getString("CR_DivisionID");
				ehDetails.dotcoName= jsonObject.getString("CR_DotcoName");
				ehDetails.dotcoId= jsonObject.getString("CR_DotcoID");

				if (ehDetails.dotcoName == null) {
					ehDetails.dotcoName = "";
				} else if (ehDetails.dotcoName.equals("null")) {
					ehDetails.dotcoName = "";
				} else if (ehDetails.dotcoName.equals("0")) {
					ehDetails.dotcoName = "";
				}
				ehDetails.fromDateDisplay = jsonObject.getString("from_date_display");
				ehDetails.toDateDisplay = jsonObject.getString("to_date_display");
				ehDetails.fromDate1 = jsonObject.getString("from_date_1");
				ehDetails.toDate1 = jsonObject.getString("to_date_1");

				ehDetails.verifyDivision = jsonObject
						.getString("verify_division");
				if (ehDetails.verifyDivision != null) {
					ehDetails.verifyDivision = jsonObject
							.getString("verify_division");
				} else {
					ehDetails.verifyDivision = "0";
				}

				fcraList.add(ehDetails);

			}

		} catch (Exception e) {

			Log.v("Exception", ("getGaps " + e.toString()));
		}

		return fcraList;

	}

	/**
	 * Returns true only when response.is_canada_driver is "1". Unlike isCanada the value is not
	 * trimmed, so " 1" gives false.
	 */
	public boolean isCanadaDriver(JSONObject result) {
		boolean isCanada_driver = false;
		try {

			JSONObject response = result.getJSONObject("response");
			String is_canada_driver = response.getString("is_canada_driver");
			if (is_canada_driver.equalsIgnoreCase("1")) {
				isCanada_driver = true;
			} else {
				isCanada_driver = false;
			}

		} catch (JSONException e) {

			Log.v("Exception", ("isCanadaDriver " + e.toString()));
		} catch (Exception e) {

			Log.v("Exception", ("isCanadaDriver " + e.toString()));
		}

		return isCanada_driver;
	}

	/**
	 * Returns response.header, or "" on failure. getHeaderDisplay reads the separate
	 * header_display key.
	 */
	public String getHeader(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			returnStr = response.getString("header");

		} catch (Exception e) {
			returnStr = "";
			Log.v("Exception", ("getHeader " + e.toString()));
		}

		return returnStr;

	}

	/**
	 * Reads response.eldtcAlreadyUploaded with getBoolean. A missing key, or a value that is
	 * neither a boolean nor "true"/"false" text, gives false.
	 */
	public boolean isDriverEltcAlreadyUploaded(JSONObject result) {
		boolean isELTCAlreadyUploaded = false;
		try {

			JSONObject response = result.getJSONObject("response");
			isELTCAlreadyUploaded = response.getBoolean("eldtcAlreadyUploaded");

		} catch (JSONException e) {

			Log.v("Exception", "isDriverELTCAlreadyUploaded " + e.toString());
		} catch (Exception e) {

			Log.v("Exception", "isDriverELTCAlreadyUploaded " + e.toString());
		}

		return isELTCAlreadyUploaded;
	}

	/**
	 * Returns response.header_display, or "" on failure.
	 */
	public String getHeaderDisplay(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			returnStr = response.getString("header_display");

		} catch (Exception e) {
			returnStr = "";
			Log.v("Exception", ("getHeaderDisplay " + e.toString()));
		}

		return returnStr;

	}

	/**
	 * A missing or unreadable is_first_step counts as false.
	 */
	public boolean isFirstStep(JSONObject result) {
		boolean returnStr = false;
		try {

			JSONObject response = result.getJSONObject("response");

			returnStr = response.getBoolean("is_first_step");

		} catch (Exception e) {
			returnStr = false;
			Log.v("Exception", ("isFirstStep " + e.toString()));
		}

		return returnStr;

	}

	/**
	 * html_content from response.content is stored in Image2.url. On failure url keeps the Image2
	 * default.
	 */
	public Image2 getInstructionData(JSONObject result) {

		Image2 form = new Image2();
		try {
			JSONObject response = result.getJSONObject("response");
			JSONObject content = response.getJSONObject("content");
			form.url = content.getString("html_content");

		} catch (JSONException e) {

			Log.v("Exception", (e.toString() + "   getInstructionData"));
		}

		return form;

	}

	/**
	 * hide_skip_button is optional. When absent the result is false and nothing is logged; a
	 * present value that getBoolean cannot read is logged and also gives false.
	 */
	public boolean isHideSkipButton(JSONObject result) {
		boolean hideSkipButton = false;
		try {

			JSONObject response = result.getJSONObject("response");

			if (response.has("hide_skip_button")) {
				hideSkipButton = response.getBoolean("hide_skip_button");
			}

		} catch (Exception e) {
			Log.v("isHideSkipButton", ("isHideSkipButton " + e.toString()));
		}

		return hideSkipButton;

	}

	/**
	 * qid is read only to require it. question is set before answer, so a missing answer still
	 * leaves question filled in the returned item.
	 */
	public LastShiftQuestion getLastShiftData(JSONObject result) {

		LastShiftQuestion item = new LastShiftQuestion();
		try {
			JSONObject response = result.getJSONObject("response");
			JSONObject content = response.getJSONObject("last_shift_question");
			content.getString("qid");
			item.question = content.getString("question");
			item.answer = content.getString("answer");

		} catch (JSONException e) {

			Log.v("Exception", (e.toString() + "   getLastShiftData"));
		}

		return item;

	}

	/**
	 * Reads is_last_step with the same rule as isFirstStep: missing or unreadable gives false.
	 */
	public boolean isLastStep(JSONObject result) {
		boolean returnStr = false;
		try {

			JSONObject response = result.getJSONObject("response");

			returnStr = response.getBoolean("is_last_step");

		} catch (Exception e) {
			returnStr = false;
			Log.v("Exception", ("isLastStep " + e.toString()));
		}

		return returnStr;

	}

	/**
	 * source_code sits directly on response, and the checkbox keys sit in custom_screen_variables.
	 * A missing key leaves that field and all later ones at the LegalFormConsent defaults.
	 */
	public LegalFormConsent getLegalFormConsentData(JSONObject result) {

		LegalFormConsent item = new LegalFormConsent();
		try {
			JSONObject response = result.getJSONObject("response");

			item.sourceCode = response.getString("source_code");

			JSONObject variables = response.getJSONObject("custom_screen_variables");

			item.checkboxLabel = variables.getString("chk_box_label");
			item.blankErrorMessage = variables.getString("chk_box_blank_err_msg");
			item.checkboxLabel = variables.getString("chk_box_label");
			item.checkboxQid = variables.getString("chk_box_qid");
			item.checkboxValue = variables.getString("chk_box_value");

			// show_chk_box and allow_chk_box_blank are both required; only "1" turns either flag
			// on.
			if (variables.getString("show_chk_box").equals("1")) {
				item.showCheckbox = true;
			} else {
				item.showCheckbox = false;
			}

			if (variables.getString("allow_chk_box_blank").equals("1")) {
				item.allowBlank = true;
			} else {
				item.allowBlank = false;
			}

		} catch (JSONException e) {

			Log.v("Exception", (e.toString() + "   getLegalFormConsentData"));
		}

		return item;

	}

	/**
	 * Reads response.licensesAlreadyUploaded; a missing or unreadable value gives false.
	 */
	public boolean isLicensesAlreadyUploaded(JSONObject result) {
		boolean isLicensesAlreadyUploaded = false;
		try {

			JSONObject response = result.getJSONObject("response");
			isLicensesAlreadyUploaded = response.getBoolean("licensesAlreadyUploaded");

		} catch (JSONException e) {

			Log.v("Exception", "isLicensesAlreadyUploaded " + e.toString());
		} catch (Exception e) {

			Log.v("Exception", "isLicensesAlreadyUploaded " + e.toString());
		}

		return isLicensesAlreadyUploaded;
	}

	/**
	 * Returns response.log_interval as text, or "" on failure.
	 */
	public String getLogInterval(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			returnStr = response.getString("log_interval");

		} catch (Exception e) {
			returnStr = "";
			Log.v("Exception", ("getLogInterval " + e.toString()));
		}

		return returnStr;

	}

	/**
	 * Reads response.medicalCardAlreadyUploaded; a missing or unreadable value gives false.
	 */
	public boolean isMedicalCardAlreadyUploaded(JSONObject result) {
		boolean isMedicalCardAlreadyUploaded = false;
		try {

			JSONObject response = result.getJSONObject("response");
			isMedicalCardAlreadyUploaded = response.getBoolean("medicalCardAlreadyUploaded");

		} catch (JSONException e) {

			Log.v("Exception", "isMedicalCardAlreadyUploaded " + e.toString());
		} catch (Exception e) {

			Log.v("Exception", "isMedicalAlreadyUploaded " + e.toString());
		}

		return isMedicalCardAlreadyUploaded;
	}

	/**
	 * Here log_interval must be an object. is_enable is required, but the result of its compare is
	 * not kept, so only selected_interval reaches the Note.
	 */
	public Note getLogIntervalData(JSONObject result) {

		Note item = new Note();
		try {
			JSONObject response = result.getJSONObject("response");
			JSONObject content = response.getJSONObject("log_interval");
			content.getString("is_enable").equals("1");
			item.value = content.getString("selected_interval");

		} catch (JSONException e) {

			Log.v("Exception", (e.toString() ));
		}

		return item;

	}

	/**
	 * Reads response.is_rejected as a boolean; a missing or unreadable value gives false.
	 */
	public boolean isRejected(JSONObject result) {
		boolean isRejected = false;
		try {

			JSONObject response = result.getJSONObject("response");
			isRejected = response.getBoolean("is_rejected");

		} catch (JSONException e) {

			Log.v("Exception", "isRejected " + e.toString());
		} catch (Exception e) {

			Log.v("Exception", "isRejected " + e.toString());
		}

		return isRejected;
	}

	/**
	 * Collects login fields into a map with fixed keys. The token from response.t is stored first,
	 * so a reply without login_data still yields a map holding only "token". Later keys stop at
	 * the first missing one. login_data.id is stored under the key "SSN5", and
	 * helpshift_popup_counter is added only when present.
	 */
	public HashMap<String, String> getLoginData(JSONObject result) {

		HashMap<String, String> map = new HashMap<String, String>();

		try {
			JSONObject response = result.getJSONObject("response");

			String token=response.getString("t");

			map.put("token", token);

			JSONObject LoginData = response.getJSONObject("login_data");

			String mapp_driver_logged_in=LoginData.getString("mapp_driver_logged_in");

			map.put("mapp_driver_logged_in", mapp_driver_logged_in);

			String username=LoginData.getString("username");

			map.put("username", username);

			String driver_id=LoginData.getString("driver_id");

			map.put("driver_id", driver_id);

			String firstName=LoginData.getString("firstName");

			map.put("firstName", firstName);

			String lastName=LoginData.getString("lastName");

			map.put("lastName", lastName);

			String passcode=LoginData.getString("passcode");

			map.put("passcode", passcode);

			String id=LoginData.getString("id");

			map.put("SSN5", id);

			String helpshiftCounter = "";

			if(LoginData.has("helpshift_popup_counter")){
				helpshiftCounter=LoginData.getString("helpshift_popup_counter");

				map.put("helpshift_popup_counter", helpshiftCounter);
			}

		} catch (Exception e) {

			Log.v("Exception", ("getLoginData " + e.toString()));
		}

		return map;
	}

	/**
	 * scan_lic_required is trimmed before the compare, so " 1" counts as true; any other value, or
	 * a missing key, gives false.
	 */
	public boolean isScanLicRequired(JSONObject result) {
		boolean versionCheck = false;
		try {

			JSONObject response = result.getJSONObject("response");
			versionCheck = response.getString("scan_lic_required").trim().equals("1");

		} catch (JSONException e) {

			Log.v("Exception", "isScan_lic_required " + e.toString());
		} catch (Exception e) {

			Log.v("Exception", "isScan_lic_required " + e.toString());
		}

		return versionCheck;
	}

	/**
	 * Builds one Delivery per entry of response.rejections. An entry is added only after its alert
	 * is read, so a failing entry and all later ones are dropped.
	 */
	public ArrayList<Delivery> getScanRejectionList(JSONObject result) {

		ArrayList<Delivery> fcraList = new ArrayList<Delivery>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("rejections");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				Delivery form = new Delivery();
				form.code = jsonObject.getString("id");
				form.name = jsonObject.getString("division_name");
				form.phone = jsonObject.getString("division_id");
				form.note = jsonObject.getString("log_date");

				// The alert object is required. Its title, message and two button labels are
				// carried in the Address fields alertTitle, alertMessage, alertButton1 and alertButton2.
				JSONObject alert = jsonObject.getJSONObject("alert");

				Address alert_obj =new Address();
				alert_obj.alertTitle = alert.getString("title");

				alert_obj.alertMessage = alert.getString("alert_message");

				alert_obj.alertButton1 = alert.getString("button_1");

				alert_obj.alertButton2 = alert.getString("button_2");

				form.address=alert_obj;

				fcraList.add(form);

			}

		} catch (Exception e) {

			Log.v("Exception", ("getMAPPScanRejectionList" + e.toString()));
		}

		return fcraList;

	}

	/**
	 * Returns true only when response.show_eldtc_questions is "1"; only JSONException is caught.
	 */
	public boolean isShowEldtcQuestions(JSONObject result) {

		boolean returnFields = false;
		try {

			JSONObject response = result.getJSONObject("response");

			JSONObject fields = response;

			String cms = fields.getString("show_eldtc_questions");

			if (cms.equals("1")) {

				returnFields = true;

			} else {
				returnFields = false;
			}

		} catch (JSONException e) {

			Log.v("Exception", e.toString()
					);
		}

		return returnFields;

	}

	/**
	 * issueDate and expiryDate must both carry a validations array, or the certificate and all
	 * later ones are dropped.
	 */
	public ArrayList<Journey> getMedicalCertificates(JSONObject result) {

		ArrayList<Journey> journeyList = new ArrayList<Journey>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("medicalCard");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				Journey journey = new Journey();

				Journey.Destination issueDate = journey.new Destination();
				Journey.Origin expiryDate = journey.new Origin();
				journey.driverName = jsonObject.getString("driverName");

				JSONObject issueDateObject = jsonObject
						.getJSONObject("issueDate");
				JSONObject expiryDateObject = jsonObject
						.getJSONObject("expiryDate");

				// Both dates and rejection comments are read before either validations array, so a
				// failure in the arrays discards a certificate whose dates were already read.
				issueDate.date = issueDateObject.getString("date");
				issueDate.rejectionComment = issueDateObject
						.getString("rejectionComment");
				expiryDate.date = expiryDateObject.getString("date");
				expiryDate.rejectionComment = expiryDateObject.getString("rejectionComment");

				JSONArray jsonArray_2 = issueDateObject
						.getJSONArray("validations");
				// Each validation becomes an Attribute keyed by validation_key, kept in array
				// order; repeated keys are all kept.
				for (int j = 0; j < jsonArray_2.length(); j++) {
					Attribute validation = new Attribute();
					JSONObject object = jsonArray_2.getJSONObject(j);
					validation.key = object.getString("validation_key");
					validation.value = object.getString("value");

					issueDate.validations.add(validation);

				}

				jsonArray_2 = expiryDateObject.getJSONArray("validations");
				for (int j = 0; j < jsonArray_2.length(); j++) {
					Attribute validation = new Attribute();
					JSONObject object = jsonArray_2.getJSONObject(j);
					validation.key = object.getString("validation_key");
					validation.value = object.getString("value");

					expiryDate.validations.add(validation);

				}

				// Destination and Origin are attached only now, so every Journey in the list has
				// both dates and both validation lists filled.
				journey.issueDate = issueDate;
				journey.expiryDate = expiryDate;

				journeyList.add(journey);

			}

		} catch (JSONException e) {

			Log.v("Exception", "getMedicalCertificates  "
					+ e.toString());
		} catch (Exception e) {

			Log.v("Exception", "getMedicalCertificates " + e.toString());
		}

		Log.v("kayHoe", "1.9");

		return journeyList;

	}

	/**
	 * Errors arrive as strings of the form "prefix_name:message". For example,
	 * "field_email:Required" gives fieldName "email" and errorMessage "Required". Any exception,
	 * including one from a string without ':', stops the loop and returns the owners gathered so
	 * far.
	 */
	public Team getErrors(JSONObject response) {

		Team team = new Team();
		try {

			JSONArray jsonArray = response.getJSONObject("response")
					.getJSONArray("errors");

			for (int i = 0; i < jsonArray.length(); i++) {
				String err = jsonArray.getString(i);

				int idx = err.indexOf(":");
				String errStr = err.substring(0, idx);

				String error = err.substring(idx + 1, err.length());

				Owner owner = new Owner();
				// When the prefix has no '_', indexOf gives -1 and the +1 makes it 0, so the whole
				// prefix is kept: "email:Required" gives fieldName "email". Only the first '_' is
				// removed, so "field_first_name" gives "first_name".
				idx = errStr.indexOf("_") + 1;
				owner.fieldName = errStr.substring(idx);
				owner.errorMessage = error;

				team.owners.add(owner);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return team;
	}

	/**
	 * Reads response.msg, not "message" as getMessage does. Any failure gives "".
	 */
	public String getMsg(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			return response.getString("msg");

		} catch (JSONException e) {

			returnStr = e.toString();
		} catch (Exception e) {
			returnStr = ("getMessage " + e.toString());
		}

		Log.v("Exception", returnStr);
		return "";

	}

	/**
	 * Builds one TileInfo per manage_tiles entry, passing id, tile_name, count, show_tile and
	 * order_id as text in that order. The log line on failure carries only the method name, not
	 * the exception.
	 */
	public ArrayList<TileInfo> getCarryoverList(JSONObject result) {

		ArrayList<TileInfo> fcraList = new ArrayList<TileInfo>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("manage_tiles");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				TileInfo form = new TileInfo(jsonObject.getString("id"),
						jsonObject.getString("tile_name"),
						jsonObject.getString("count"),
						jsonObject.getString("show_tile"),
						jsonObject.getString("order_id"));

				fcraList.add(form);

			}

		} catch (Exception e) {

			Log.v("Exception", ("getCarryoverList"));
		}

		return fcraList;

	}

	/**
	 * The buttons, verbiage, sub-header and selected option are read before the options array, so
	 * a failing option leaves those fields filled and the earlier options in entries.
	 */
	public Menu getRecapPopupData(JSONObject result) {
		Menu form = new Menu();
		try {

			JSONObject response = result.getJSONObject("response");

			form.button1 = response.getString("button_1");
			form.button2 = response.getString("button_2");
			form.verbiage = response.getString("verbiage");
			form.subHeader = response.getString("sub_header");
			form.selectedOption = response.getString("selected_option");

			JSONArray jsonArray = response.getJSONArray("options");

			for (int i = 0; i < jsonArray.length(); i++) {

				KeyValue keyValue=new KeyValue();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// The option label is read from the key spelled "lable"; a reply with no such key
				// ends the loop at that option.
				keyValue.key = jsonObject.getString("lable");
				keyValue.value = jsonObject.getString("value");

				form.entries.add(keyValue);

			}

		} catch (Exception e) {

			Log.v("Exception", ("getRecapPopupDataFromServer"));
		}
		return form;

	}

	/**
	 * Returns response.p_str, or "" when it is missing. Only JSONException is caught.
	 */
	public String getPStr(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			returnStr = response.getString("p_str");

		} catch (JSONException e) {

			Log.v("Exception", e.toString());
		}

		return returnStr;

	}

	/**
	 * Returns response.passcode, or "" when it is missing.
	 */
	public String getPasscode(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			returnStr = response.getString("passcode");

		} catch (JSONException e) {

			Log.v("Exception", e.toString());
		}

		return returnStr;

	}

	/**
	 * Reads the previous_employer block in the order shown. answer_7 is trimmed and each '_'
	 * becomes a space, for example " over_time " becomes "over time"; the other answers are stored
	 * as sent. Answers 14 and 15 are read last, so they are set only when questions and answers 7
	 * to 11 are all present.
	 */
	public PreEmpData getPreviousEmployerData(JSONObject result) {

		PreEmpData form = new PreEmpData();
		try {
			JSONObject response = result.getJSONObject("response");
			JSONObject content = response.getJSONObject("previous_employer");
			form.header = content.getString("header");

			form.question7 = content.getString("question_7");
			form.answer7 = content.getString("answer_7").trim().replace("_", " ");

			form.question8 = content.getString("question_8");
			form.answer8 = content.getString("answer_8");

			form.question9 = content.getString("question_9");
			form.answer9 = content.getString("answer_9");

			form.question10 = content.getString("question_10");
			form.answer10 = content.getString("answer_10");

			form.question11 = content.getString("question_11");
			form.answer11 = content.getString("answer_11");

			form.answer15 = content.getString("answer_15");
			form.answer14 = content.getString("answer_14");

		} catch (JSONException e) {

			Log.v("Exception", (e.toString() + "   getPreviousEmployerData"));
		}

		return form;

	}

	/**
	 * The short form stores question_3 and answer_3 in the question7 and answer7 fields, so
	 * screens read both forms through the same fields. answer_3 gets the same trim and
	 * '_'-to-space change.
	 */
	public PreEmpData getPreviousEmployerDataShort(JSONObject result) {

		PreEmpData form = new PreEmpData();
		try {
			JSONObject response = result.getJSONObject("response");
			JSONObject content = response.getJSONObject("previous_employer");
			form.header = content.getString("header");

			form.question7 = content.getString("question_3");
			form.answer7 = content.getString("answer_3").trim().replace("_", " ");

		} catch (JSONException e) {

			Log.v("Exception", (e.toString() + "   getPreviousEmployerData"));
		}

		return form;

	}

	/**
	 * Builds one Setting per response.priorLicenses entry. state is optional and becomes "" when
	 * absent or JSON null, while license_number and expiry_date are required.
	 */
	public ArrayList<Setting> getPriorLicenses(JSONObject result) {

		ArrayList<Setting> currentLicenseList = new ArrayList<Setting>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("priorLicenses");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				Setting form = new Setting();
				form.licenseNumber = jsonObject.getString("license_number");
				form.expiryDate = jsonObject.getString("expiry_date");
				if(jsonObject.has("state")){
					if(jsonObject.getString("state") == null || jsonObject.getString("state").equals("null")){
						form.state = "";
					}else{
						form.state = jsonObject.getString("state");

					}

				}else{
					form.state = "";
				}

				// isSystemSuggested and isDriverSelected are required. selected is set only for
				// entries that are not system-suggested, and the others keep the Setting default.
				if(jsonObject.getString("isSystemSuggested").equals("1")){

					form.systemSuggested = true;

				}else{
					form.systemSuggested = false;
					form.selected = true;

				}
				// isDriverSelected is compared as text; only "1" sets driverSelected.
				if(jsonObject.getString("isDriverSelected").equals("1")){

					form.driverSelected = true;

				}else{

					form.driverSelected = false;
				}

				currentLicenseList.add(form);

			}

		} catch (Exception e) {

			Log.v("Exception", ("getPriorLicences " + e.toString()));
		}

		return currentLicenseList;

	}

	/**
	 * Reads three question and answer pairs from response.recap_70_80 in order; a missing key
	 * leaves it and the rest at the Ticket defaults.
	 */
	public Ticket getRecap7080Data(JSONObject result) {

		Ticket item = new Ticket();
		try {
			JSONObject response = result.getJSONObject("response");
			JSONObject content = response.getJSONObject("recap_70_80");
			item.question1 = content.getString("question_1");
			item.answer1 = content.getString("answer_1");

			item.question2 = content.getString("question_2");
			item.answer2 = content.getString("answer_2");

			item.question3 = content.getString("question_3");
			item.answer3 = content.getString("answer_3");

		} catch (JSONException e) {

			Log.v("Exception", (e.toString() + "   getRecap70_80"));
		}

		return item;

	}

	public ArrayList<Header> getErrorList(JSONObject response) {

		ArrayList<Header> list = new ArrayList<Header>();
		try {

			// Unlike getErrors and getResponseErrors, this reads "error" at the top level of the
			// object, not under "response". For example, "email:Required" gives fieldName "email" and
			// errorMessage "Required". A second ':' stays in the errorMessage.
			JSONArray errors = response.getJSONArray("error");

			for (int i = 0; i < errors.length(); i++) {
				String err = errors.getString(i);

				// An entry without ':' gives idx -1, and substring(0, -1) throws, which ends the
				// list at that entry with the earlier ones kept.
				int idx = err.indexOf(":");
				String errStr = err.substring(0, idx);

				String error = err.substring(idx + 1, err.length());

				Header header = new Header();

				header.fieldName = errStr;
				header.errorMessage = error;

				list.add(header);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Reads dotco_name, success_message and button_1 in that order; the first missing one leaves
	 * it and the rest unset.
	 */
	public Theme getRecapSuccessData(JSONObject result) {

		Theme form = new Theme();
		try {

			JSONObject response = result.getJSONObject("response");

			form.dotcoName = response.getString("dotco_name");
			form.successMessage = response.getString("success_message");
			form.button1 = response.getString("button_1");

		} catch (JSONException e) {

			Log.v("Exception", (e.toString() + "   getRecapSignatureData"));
		}

		return form;

	}

	/**
	 * Returns the first entry of response.errors as raw text, without splitting at ':'. An empty
	 * or missing array gives "".
	 */
	public String getFirstError(JSONObject result) {
		String list = "";
		try {
			JSONObject response = result.getJSONObject("response");
			JSONArray err = response.getJSONArray("errors");

			list = err.getString(0);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	public ArrayList<Link> getResponseErrors(JSONObject response) {

		ArrayList<Link> linkList = new ArrayList<Link>();
		try {

			JSONArray errors = response.getJSONObject("response")
					.getJSONArray("errors");

			for (int i = 0; i < errors.length(); i++) {
				String err = errors.getString(i);

				// Splits at the first ':'. For example, "zip:Too short" gives fieldName "zip" and
				// errorMessage "Too short". An entry without ':' throws and ends the list there.
				int idx = err.indexOf(":");
				String errStr = err.substring(0, idx);

				String error = err.substring(idx + 1, err.length());

				Link item = new Link();

				item.fieldName = errStr;
				item.errorMessage = error;

				linkList.add(item);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return linkList;
	}

	/**
	 * Returns response.recaps_count as text; a number such as 3 comes back as "3" because
	 * getString converts it.
	 */
	public String getRecapCount(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");
			returnStr = response.getString("recaps_count");

		} catch (JSONException e) {

			Log.v("Exception", ("getRecapCount " + e.toString()));
		} catch (Exception e) {

			Log.v("Exception", ("getRecapCount " + e.toString()));
		}

		return returnStr;

	}

	/**
	 * The hour totals and is_70_or_80 are all kept as text; is_70_or_80 goes into cycleRule.
	 */
	public Notice getRecapHoursExtraData(JSONObject result) {

		Notice form = new Notice();
		try {

			JSONObject response = result.getJSONObject("response");

			form.availableRecapHours = response.getString("available_recap_hours");
			form.totalRecapHours = response.getString("total_recap_hours");
			form.cycleRule = response.getString("is_70_or_80");

		} catch (JSONException e) {

			Log.v("Exception", (e.toString() + "   getRecapHoursExtraData"));
		}

		return form;

	}

	/**
	 * Builds one AppRequest per app_requests entry. driver_name, status, status_color and consent
	 * are read only to require them, so a missing one drops that entry and all later ones.
	 */
	public ArrayList<AppRequest> getAppRequests(JSONObject result) {

		ArrayList<AppRequest> currentLicenseList = new ArrayList<AppRequest>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("app_requests");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				AppRequest form = new AppRequest();

				form.id = jsonObject.getString("id");
				form.dotcoName = jsonObject.getString("dotco_name");
				form.divisionName = jsonObject.getString("division_name");
				jsonObject.getString("driver_name");

				form.position = jsonObject.getString("position");
				form.requestDate = jsonObject.getString("request_date");

				form.submitId = jsonObject.getString("submit_id");
				jsonObject.getString("status");
				jsonObject.getString("status_color");

				jsonObject.getString("consent");
				form.requestType = jsonObject.getString("request_type");

				form.isRejected = jsonObject.getString("is_rejected");

				currentLicenseList.add(form);

			}

		} catch (Exception e) {

			Log.v("Exception", (("getAppRequests")));
		}

		return currentLicenseList;

	}

	/**
	 * Builds one Address per entry of response.alerts, which must be an array here; getAlert reads
	 * the same key as a single object.
	 */
	public ArrayList<Address> getAlerts(JSONObject result) {

		ArrayList<Address> list = new ArrayList<Address>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("alerts");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				Address form = new Address();

				form.alertTitle = jsonObject.getString("title");
				form.alertLogicKey = jsonObject.getString("alert_logic");
				form.alertMessage = jsonObject.getString("alert_message");

				// Button labels are optional. When absent, alertButton1 and alertButton2 keep the Address
				// defaults.
				if(jsonObject.has("button_1")){
					form.alertButton1 = jsonObject.getString("button_1");
				}
				if(jsonObject.has("button_2")){
					form.alertButton2 = jsonObject.getString("button_2");
				}

				list.add(form);

			}

		} catch (Exception e) {

			Log.v("Exception", (("getRecapPopupDataFromServer")));
		}

		return list;

	}

	/**
	 * Only auth_msg is kept, in Tag.label. auth_method and auth_on must be present but are
	 * discarded; auth_on is read after auth_msg, so its absence still leaves label set.
	 */
	public Tag getAuthVerifiedDetails(JSONObject result) {
		Tag item = new Tag();
		try {

			JSONObject response = result.getJSONObject("response");
			JSONObject details = response.getJSONObject("auth_verified_details");
			details.getString("auth_method");
			item.label = details.getString("auth_msg");
			details.getString("auth_on");

		} catch (Exception e) {

			Log.v("Exception", ("isAuthVerified" + e.toString()));
		}

		return item;

	}

	/**
	 * button_1 and button_2 are required but not kept. sign_placeholder is read after them, so if
	 * either is missing signPlaceholder keeps its default while declarationText and signImage stay
	 * set.
	 */
	public Event getRecapSignatureData(JSONObject result) {

		Event form = new Event();
		try {

			JSONObject response = result.getJSONObject("response");

			form.declarationText = response.getString("declaration_text");
			form.signImage = response.getString("sign_image");
			response.getString("button_1");
			response.getString("button_2");
			form.signPlaceholder = response.getString("sign_placeholder");

		} catch (JSONException e) {

			Log.v("Exception", (e.toString() + "   getRecapSignatureData"));
		}

		return form;

	}

	/**
	 * Keeps only list_title of each beta_list entry.
	 */
	public ArrayList<Caption> getBetaTestMenuList(JSONObject result) {

		ArrayList<Caption> screens = new ArrayList<Caption>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("beta_list");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				Caption screenData = new Caption();

				screenData.text = jsonObject.getString("list_title");

				screens.add(screenData);

			}

		} catch (Exception e) {

			Log.v("Exception", (("getBetaTestMenuList")));
		}

		return screens;

	}

	/**
	 * Each response.source entry gives a Coordinates with id and value as text; a failure is
	 * printed as a stack trace rather than logged with a tag.
	 */
	public ArrayList<Coordinates> getSourceList(JSONObject result) {

		ArrayList<Coordinates> list = new ArrayList<Coordinates>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("source");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				Coordinates form = new Coordinates();

				form.id = jsonObject.getString("id");
				form.value = jsonObject.getString("value");

				list.add(form);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * html_content, button1_name and button2_name go into the Triple's first, second and third
	 * fields.
	 */
	public Triple getBetaTesterConsentData(JSONObject result) {

		Triple item = new Triple();
		try {
			JSONObject response = result.getJSONObject("response");

			item.first = response.getString("html_content");
			item.second = response.getString("button1_name");
			item.third = response.getString("button2_name");

		} catch (JSONException e) {

			Log.v("Exception", (e.toString() + "   getBetaTesterConsentData"));
		}

		return item;

	}

	public ArrayList<Download> getRecapsHoursData(JSONObject result) {

		ArrayList<Download> list = new ArrayList<Download>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("recap_hours");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				Download form = new Download();

				form.day = jsonObject.getString("day");
				form.date = jsonObject.getString("date");
				String time = jsonObject.getString("time");
				// Locale.US fixes the decimal separator to '.', so the formatted text does not
				// depend on the device's language: "8.5" still becomes "08.50" on a device that
				// uses ',' as the separator.
				if(time.isEmpty() == false){
					// Non-empty times get two integer and two fraction digits: "8.5" becomes
					// "08.50" and "40" becomes "40.00". An empty time passes through unchanged. A
					// non-numeric time throws and ends the list at that entry.
					time = new DecimalFormat("00.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(time));
				}
				form.time = time;
				form.source = jsonObject.getString("source");

				list.add(form);

			}

		} catch (Exception e) {

			Log.v("Exception", ("getRecapsHoursData"));
		}

		return list;

	}

	/**
	 * Builds one CarryoverItem per d_and_a_requests entry. driver_name and filename are required
	 * but not stored.
	 */
	public ArrayList<CarryoverItem> getDrugAlcoholRequests(JSONObject result) {

		ArrayList<CarryoverItem> list = new ArrayList<CarryoverItem>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("d_and_a_requests");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				CarryoverItem form = new CarryoverItem();

				form.coId = jsonObject.getString("co_id");
				form.dotcoName = jsonObject.getString("dotco_name");
				form.divisionName = jsonObject.getString("division_name");
				jsonObject.getString("driver_name");

				form.createdOn = jsonObject.getString("created_on");
				form.expirationDate = jsonObject.getString("expiration_date");
				form.filePath = jsonObject.getString("file_path");
				jsonObject.getString("filename");

				list.add(form);

			}

		} catch (Exception e) {

			Log.v("Exception", (("getCarryoverList")));
		}

		return list;

	}

	/**
	 * Returns response.co_id, or "" on failure.
	 */
	public String getCoId(JSONObject result) {
		String entry_id = "";
		try {

			JSONObject response = result.getJSONObject("response");

			entry_id = response.getString("co_id");

		} catch (Exception e) {

			Log.v("Exception", ("co_id " + e.toString()));
		}

		return entry_id;

	}

	/**
	 * Builds one Metric per recaps_requests entry; recap_id is stored as the Metric id.
	 */
	public ArrayList<Metric> getRecapsList(JSONObject result) {

		ArrayList<Metric> screens = new ArrayList<Metric>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("recaps_requests");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				Metric screenData = new Metric();

				screenData.id = jsonObject.getString("recap_id");

				screenData.dotcoName = jsonObject.getString("dotco_name");
				screenData.divisionName = jsonObject.getString("division_name");

				screenData.hireDate = jsonObject.getString("hire_date");
				screenData.title = jsonObject.getString("title");

				screens.add(screenData);

			}

		} catch (Exception e) {

			Log.v("Exception", (("getRecapsList")));
		}

		return screens;

	}

	/**
	 * JSON null (read as the text "null") and a missing key both give "".
	 */
	public String getRejectionComment(JSONObject result) {
		String entry_id = "";
		try {

			JSONObject response = result.getJSONObject("response");

			entry_id = response.getString("rejection_comment");
			if(entry_id == null){
				entry_id = "";
			}else if(entry_id.equals("null")){
				entry_id = "";
			}

		} catch (Exception e) {
			entry_id = "";
			Log.v("Exception", ("rejection_comment " + e.toString()));
		}

		return entry_id;

	}

	/**
	 * Returns response.consent_content, or "" on failure; getConsentContent forwards here.
	 */
	public String getCombinedConsentData(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			returnStr = response.getString("consent_content");

		} catch (JSONException e) {

			Log.v("Exception", ("getCombinedConsentData " + e.toString()));
		} catch (Exception e) {

			Log.v("Exception", ("getCombinedConsentData " + e.toString()));
		}

		return returnStr;

	}

	/**
	 * Returns response.return_url, or "" when it is missing.
	 */
	public String getReturnUrl(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			returnStr = response.getString("return_url");

		} catch (JSONException e) {

			Log.v("Exception", e.toString());
		}

		return returnStr;

	}

	/**
	 * show_consent is read as text and then parsed, so both 1 and "1" give 1. A non-number such as
	 * "yes" or " 1" makes parseInt throw, and the result stays 0.
	 */
	public int getCombinedConsentToShow(JSONObject result) {
		int showConsent = 0;
		try {

			JSONObject response = result.getJSONObject("response");

			showConsent = Integer.parseInt(response.getString("show_consent"));

		} catch (JSONException e) {

			Log.v("Exception", ("getCombinedConsentToShow " + e.toString()));
		} catch (Exception e) {

			Log.v("Exception", ("getCombinedConsentToShow " + e.toString()));
		}

		return showConsent;

	}

	/**
	 * Returns an empty list when the key is absent, without even the placeholder. When present,
	 * every entry is read first and then the placeholder, with id "1a" and the select_dropdown
	 * text, is inserted at index 0. A failing entry skips the placeholder, so callers get only the
	 * entries before it.
	 */
	public ArrayList<Tab> getRulesOperatedUnderPrevEmpDropDown(JSONObject result) {

		ArrayList<Tab> tabs = new ArrayList<Tab>();

		try {

			JSONObject response = result.getJSONObject("response");

			if(response.has("prev_employer_rules_operating_under")) {

				JSONArray jsonArray = response.getJSONArray("prev_employer_rules_operating_under");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);

					Tab entry = new Tab();
					entry.id = jsonObject.getString("id");
					entry.title = jsonObject.getString("value");

					tabs.add(entry);

				}

				Tab entry = new Tab();
				entry.id = "1a";
				entry.title = context.getString(R.string.select_dropdown);

				tabs.add(0, entry);
			}
		} catch (JSONException e) {

			Log.v("Exception", e.toString()
			);
		}catch (Exception e) {

			Log.v("Exception", ("getRulesOperatedUnderPrevEmpDropDown " + e.toString()));
		}

		return tabs;

	}

	/**
	 * Builds one Item per app_list entry; getStandardAppList reads the same array into Schedule
	 * objects.
	 */
	public ArrayList<Item> getCompanyAppList(JSONObject result) {

		ArrayList<Item> screens = new ArrayList<Item>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("app_list");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				Item screenData = new Item();

				screenData.name = jsonObject.getString("name");

				screenData.filePath = jsonObject.getString("file_path");
				screenData.iconImg = jsonObject.getString("icon_img");

				screenData.subTitle = jsonObject.getString("sub_title");

				screens.add(screenData);

			}

		} catch (Exception e) {

			Log.v("Exp getCompany", e.toString());
		}

		return screens;

	}

	/**
	 * Same reads as the previous-employer drop-down, but from
	 * todays_employer_rules_operating_under. The "1a" placeholder is again added only after every
	 * entry is read.
	 */
	public ArrayList<Tab> getRulesOperatedUnderTodaysEmpDropDown(JSONObject result) {

		ArrayList<Tab> tabs = new ArrayList<Tab>();

		try {

			JSONObject response = result.getJSONObject("response");

			if(response.has("todays_employer_rules_operating_under")) {

				JSONArray jsonArray = response.getJSONArray("todays_employer_rules_operating_under");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);

					Tab entry = new Tab();
					entry.id = jsonObject.getString("id");
					entry.title = jsonObject.getString("value");

					tabs.add(entry);

				}

				Tab entry = new Tab();
				entry.id = "1a";
				entry.title = context.getString(R.string.select_dropdown);

				tabs.add(0, entry);
			}
		} catch (JSONException e) {

			Log.v("Exception", e.toString()
			);
		}catch (Exception e) {

			Log.v("Exception", ("getRulesOperatedUnderTodaysEmpDropDown " + e.toString()));
		}

		return tabs;

	}

	/**
	 * consent_date lives under response.ehData, not directly on response.
	 */
	public String getConsentDate(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			JSONObject ehData = response.getJSONObject("ehData");
			returnStr = ehData.getString("consent_date");

		} catch (Exception e) {

			Log.v("Exception", ("getConsentDate " + e.toString()));
		}

		return returnStr;

	}

	/**
	 * Returns response.ssn_5, or "" on failure.
	 */
	public String getSsn5(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			returnStr = response.getString("ssn_5");

		} catch (Exception e) {
			returnStr = "";
			Log.v("Exception", ("ssn_5 " + e.toString()));
		}

		return returnStr;

	}

	/**
	 * Builds one License per currentLicenses entry. Most keys are optional and default to "", but
	 * license_number, expiry_date, stateFull, driverName and other_class are required, so a
	 * missing one drops that entry and the rest.
	 */
	public ArrayList<License> getCurrentLicenses(JSONObject result) {

		ArrayList<License> currentLicenseList = new ArrayList<License>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("currentLicenses");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				License form = new License();
				form.licenseNumber = jsonObject.getString("license_number");
				form.expiryDate = jsonObject.getString("expiry_date");
				if(jsonObject.has("state")){
					if(jsonObject.getString("state") == null || jsonObject.getString("state").equals("null")){
						form.state = "";
					}else{
						form.state = jsonObject.getString("state");

					}

				}else{
					form.state = "";
				}

				if(jsonObject.has("license_class")){
					form.licenseClass = jsonObject.getString("license_class")	;
				}else{
					form.licenseClass = "";
				}

				if(jsonObject.has("held_more_than_1_year")){
					form.heldMoreThan1Year = jsonObject.getString("held_more_than_1_year");
				}else{
					form.heldMoreThan1Year = "";
				}

				if(jsonObject.has("cdl_non_cdl")){
					form.cdlNonCdl = jsonObject.getString("cdl_non_cdl")	;
				}else{
					form.cdlNonCdl = "";
				}

				if(jsonObject.has("is_cdl_prior_to")){
					form.isCdlPriorTo = jsonObject.getString("is_cdl_prior_to")	;
				}else{
					form.isCdlPriorTo = "";
				}

				if(jsonObject.has("month_year_cdl_received_on")){
					form.monthYearCdlReceivedOn = jsonObject.getString("month_year_cdl_received_on")	;
				}else{
					form.monthYearCdlReceivedOn = "";
				}

				if(jsonObject.has("cdl_received_on_day")){
					form.cdlReceivedOnDay = jsonObject.getString("cdl_received_on_day");
				}else{
					form.cdlReceivedOnDay = "";
				}

				// isDriverSelected is optional. When present it must be readable as a boolean or
				// the entry fails, and its value is not stored.
				if(jsonObject.has("isDriverSelected")){
					jsonObject.getBoolean("isDriverSelected");
				}

				if(jsonObject.has("month_year_first_comm_lic")){
					form.monthYearFirstCommLic = jsonObject.getString("month_year_first_comm_lic")	;
				}else{
					form.monthYearFirstCommLic = "";
				}

				form.stateFull = jsonObject.getString("stateFull");

				form.driverName = jsonObject.getString("driverName");

				form.otherClass = jsonObject.getString("other_class");

				currentLicenseList.add(form);

			}

		} catch (JSONException e) {

			Log.v("Exception", e.toString()
					);
		} catch (Exception e) {

			Log.v("Exception", ("getCurrentLicences " + e.toString()));
		}

		return currentLicenseList;

	}

	/**
	 * Returns response.screen_type, or "" on failure; getNextScreen forwards here.
	 */
	public String getScreenType(JSONObject result) {
		try {

			JSONObject response = result.getJSONObject("response");

			return response.getString("screen_type");

		} catch (JSONException e) {

			Log.v("Exception", ("getScreenType " + e.toString()));
		} catch (Exception e) {

			Log.v("Exception", ("getScreenType " + e.toString()));
		}

		return "";

	}

	/**
	 * response.alerts must be a single object here. If it is an array, getJSONObject throws and
	 * the returned Address keeps its defaults.
	 */
	public Address getAlert(JSONObject result) {

		Address form = new Address();
		try {

			JSONObject response = result.getJSONObject("response");

			JSONObject jsonObject = response.getJSONObject("alerts");

			form.alertTitle = jsonObject.getString("title");
			form.alertLogicKey = jsonObject.getString("alert_logic");
			form.alertMessage = jsonObject.getString("alert_message");

			if(jsonObject.has("button_1")){
				form.alertButton1 = jsonObject.getString("button_1");
			}
			if(jsonObject.has("button_2")){
				form.alertButton2 = jsonObject.getString("button_2");
			}

		} catch (Exception e) {

			Log.v("Exception", (("getRecapPopupDataFromServer")));
		}

		return form;

	}

	/**
	 * Returns response.shift_date, or "" on failure.
	 */
	public String getShiftDate(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			returnStr = response.getString("shift_date");

		} catch (Exception e) {

			Log.v("Exception", ("shift " + e.toString()));
		}

		return returnStr;

	}

	/**
	 * As in getVideoOrientation, a failure returns the text "false" instead of "".
	 */
	public String getShowVideoUrl(JSONObject result) {
		try {

			JSONObject response = result.getJSONObject("response");

			return response.getString("show_video");

		} catch (JSONException e) {

			Log.v("Exception", (	"getShowVideoURL " + e.toString()));
		} catch (Exception e) {
			Log.v("Exception", (	"getShowVideoURL " + e.toString()));
		}

		return "false";

	}

	/**
	 * title and msg from response go into Profile.title and Profile.message.
	 */
	public Profile getCustomMessage(JSONObject result) {

		Profile item = new Profile();
		try {
			JSONObject response = result.getJSONObject("response");

			item.title = response.getString("title");
			item.message = response.getString("msg");

		} catch (JSONException e) {

			Log.v("Exception", (e.toString() + "   getCustomMessageObj"));
		}

		return item;

	}

	public String getDeclarationText(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			returnStr = response.getString("declaration_text");

		} catch (Exception e) {

			Log.v("Exception", ("declaration_text " + e.toString()));
		}

		return returnStr;

	}

	/**
	 * Reads response.message. The error-message aliases at the end of the class forward here and
	 * share its "" on failure.
	 */
	public String getMessage(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			return response.getString("message");

		} catch (JSONException e) {

			returnStr = e.toString();
		} catch (Exception e) {
			returnStr = ("getMessage " + e.toString());
		}

		Log.v("Exception", returnStr);
		return "";

	}

	/**
	 * Returns response.decline_url, or "" when it is missing.
	 */
	public String getDeclineUrl(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			returnStr = response.getString("decline_url");

		} catch (JSONException e) {

			Log.v("Exception", e.toString());
		}

		return returnStr;

	}

	/**
	 * name is stored in Schedule.title, whereas getCompanyAppList puts the same key in Item.name.
	 */
	public ArrayList<Schedule> getStandardAppList(JSONObject result) {

		ArrayList<Schedule> screens = new ArrayList<Schedule>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("app_list");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				Schedule data = new Schedule();

				data.title = jsonObject.getString("name");

				data.filePath = jsonObject.getString("file_path");
				data.iconImg = jsonObject.getString("icon_img");

				data.subTitle = jsonObject.getString("sub_title");

				screens.add(data);

			}

		} catch (Exception e) {

			Log.v("Exp getStandard", e.toString());
		}

		return screens;

	}

	/**
	 * Builds one ShowItem per divisions entry. ext and supervisor_name are optional; every other
	 * key is required, so a missing one drops that division and all after it.
	 */
	public List<ShowItem> getDivisionList(JSONObject result) {

		ArrayList<ShowItem> screens = new ArrayList<ShowItem>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("divisions");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				ShowItem data = new ShowItem();

				data.id = jsonObject.getString("id");

				data.value = jsonObject.getString("value");
				data.verifyDivision = jsonObject.getString("verify_division");
				// When ext is absent, data.ext keeps the ShowItem default, whereas a missing
				// supervisor_name is set to "".
				if(jsonObject.has("ext")){
					data.ext = jsonObject.getString("ext");
					if(data.ext == null){
						data.ext = "0";
					}
				}
				data.studioId = jsonObject.getString("studioId");
				data.studio = jsonObject.getString("studio");
				data.ci = jsonObject.getString("ci");
				data.address = jsonObject.getString("address");
				data.contact = jsonObject.getString("contact");
				data.phone = jsonObject.getString("phone");

				data.fax = jsonObject.getString("fax");
				if(jsonObject.has("supervisor_name")){
					data.supervisorName = jsonObject.getString("supervisor_name");
				}else{
					data.supervisorName = "";
				}

				screens.add(data);

			}

		} catch (Exception e) {

			Log.v("Exp getDivisionList", e
					.toString());
		}

		return screens;

	}

	/**
	 * The placeholder is added only after all states are read, so a failure returns the earlier
	 * states without it. Non-string entries are turned into text by getString.
	 */
	public ArrayList<String> getStatesDropDown(JSONObject result, Context context) {

		ArrayList<String> stateList  = new ArrayList<String>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("states");

			for (int i = 0; i < jsonArray.length(); i++) {

				stateList.add(jsonArray.getString(i));

			}

			stateList.add(0, context.getString(R.string.select_dropdown));

		} catch (JSONException e) {

			Log.v("Exception", e.toString()
					);
		} catch (Exception e) {

			Log.v("Exception", ("getStatesDropDown " + e.toString()));
		}

		return stateList;

	}

	/**
	 * Reads only id and value of each division, so entries lacking the other keys still count
	 * here.
	 */
	public List<ShowItem> getDivisionListBasic(JSONObject result) {

		ArrayList<ShowItem> screens = new ArrayList<ShowItem>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("divisions");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				ShowItem data = new ShowItem();

				data.id = jsonObject.getString("id");

				data.value = jsonObject.getString("value");

				screens.add(data);

			}

		} catch (Exception e) {

			Log.v("Exp getDivisionList1", e
					.toString());
		}

		return screens;

	}

	/**
	 * Returns an empty list when custom_screen_variables is absent or states is not an array, such
	 * as a string. Otherwise the literal text "State" is put first, not the select_dropdown
	 * resource. A missing states key inside present variables throws and is logged.
	 */
	public ArrayList<String> getCustomStatesDropDown(JSONObject result) {

		ArrayList<String> stateList  = new ArrayList<String>();

		try {

			JSONObject response = result.getJSONObject("response");
			if(response.has("custom_screen_variables")) {
				JSONObject variables = response.getJSONObject("custom_screen_variables");
				if (variables.get("states") instanceof JSONArray) {
					JSONArray jsonArray = variables.getJSONArray("states");

					for (int i = 0; i < jsonArray.length(); i++) {

						stateList.add(jsonArray.getString(i));

					}

					stateList.add(0, "State");
				}
			}
		} catch (JSONException e) {

			Log.v("Exception", e.toString()
			);
		} catch (Exception e) {

			Log.v("Exception", ("getStatesDropDown " + e.toString()));
		}

		return stateList;

	}

	/**
	 * The placeholder here has id "" and is added only after all divisions are read; a failing
	 * entry leaves it out.
	 */
	public List<Choice> getDivisionDropDown(JSONObject result) {

		ArrayList<Choice> screens = new ArrayList<Choice>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("divisions");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				Choice data = new Choice();

				data.id = jsonObject.getString("id");

				data.value = jsonObject.getString("value");

				screens.add(data);

			}

			Choice data = new Choice();

			data.id = "";

			data.value = context.getString(R.string.select_dropdown);

			screens.add(0, data);

		} catch (Exception e) {

			Log.v("Exp getDivisionList1", e
					.toString());
		}

		return screens;

	}

	/**
	 * Builds one Studio per response.dotcos entry; id, value, ci and ext are all required.
	 */
	public List<Studio> getStudioList(JSONObject result) {

		ArrayList<Studio> screens = new ArrayList<Studio>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("dotcos");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				Studio data = new Studio();

				data.id = jsonObject.getString("id");
				data.value = jsonObject.getString("value");
				data.ci = jsonObject.getString("ci");
				data.ext = jsonObject.getString("ext");

				screens.add(data);

			}

		} catch (Exception e) {

			Log.v("Exp getStudioList", e.toString());
		}

		return screens;

	}

	/**
	 * Returns response.webview_url, or "" when it is missing.
	 */
	public String getWebviewUrl(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			returnStr = response.getString("webview_url");

		} catch (JSONException e) {

			Log.v("Exception", e.toString());
		}

		return returnStr;

	}

	/**
	 * Returns response.sub_header, or "" on failure.
	 */
	public String getSubHeader(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			returnStr = response.getString("sub_header");

		} catch (Exception e) {
			returnStr = "";
			Log.v("Exception", ("getSubHeader " + e.toString()));
		}

		return returnStr;

	}

	/**
	 * Builds one Binding per drivers entry from driver_name and uniqid.
	 */
	public ArrayList<Binding> getDriverDetailsSignUp(JSONObject result) {

		ArrayList<Binding> screens = new ArrayList<Binding>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("drivers");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				Binding data = new Binding();

				data.driverName = jsonObject.getString("driver_name");

				data.uniqId = jsonObject.getString("uniqid");

				screens.add(data);

			}

		} catch (JSONException e) {

			Log.v("Exception", e.toString()
			);
		}catch (Exception e) {

			Log.v("Exception", "getDriverDetails_Sign_up "+ e.toString());
		}

		return screens;

	}

	/**
	 * Lists only the entries of response.time_zone.time_zone_list; getTimeZoneData reads the same
	 * list together with the selected zone.
	 */
	public ArrayList<TimeZoneItem> getTimeZoneList(JSONObject result) {

		ArrayList<TimeZoneItem> screens = new ArrayList<TimeZoneItem>();

		try {

			JSONObject response = result.getJSONObject("response");
			JSONObject timeZoneObj = response.getJSONObject("time_zone");

			JSONArray time_zone_list = timeZoneObj.getJSONArray("time_zone_list");

			for (int i = 0; i < time_zone_list.length(); i++) {

				JSONObject jsonObject = time_zone_list.getJSONObject(i);

				TimeZoneItem tz = new TimeZoneItem(jsonObject.getString("full_name"), jsonObject.getString("offset"));

				screens.add(tz);

			}

		} catch (JSONException e) {

			Log.v("Exception", e.toString());
		}

		return screens;

	}

	/**
	 * Builds the question tree of response.questions. Each Article goes into map by id before its
	 * other fields are read, so a later entry whose parent_id is not "0" can find its parent
	 * there, and the parent has to come earlier in the array. Any failure ends the parse and
	 * returns the questions completed before it; the failing question is not added.
	 */
	public ArrayList<Article> getDriverQuestions(JSONObject result) {

		ArrayList<Article> screens = new ArrayList<Article>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("questions");

			// questions by id, so that children can look up their parent
			HashMap<String, Article> map=new HashMap<String, Article>();

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				Article screenData = new Article();

				screenData.id = jsonObject.getString("id");

				// A repeated id replaces the earlier entry in map, so later children attach to the
				// newest question with that id, while both questions stay in the returned list.
				map.put(screenData.id, screenData);

				screenData.parentId = jsonObject.getString("parent_id");
				screenData.shortQuestion = jsonObject.getString("short_question");
				screenData.question = jsonObject.getString("question");
				screenData.fieldType = jsonObject.getString("field_type");
				// Only the "group_header_selector" field type sets groupHeaderSelector. Children of
				// such a question must carry their selection flags, as read further down.
				if(screenData.fieldType.equals("group_header_selector")) {
					screenData.groupHeaderSelector = true;
				}

				// app_ui_width, section and, below, sequence_order are read only to require them.
				jsonObject.getString("app_ui_width");

				jsonObject.getString("section");

				screenData.repeatable = jsonObject.getString("repeatable");
				// repeatable_count is read with getInt only when repeatable is "1". A count that
				// is not a number fails the whole parse, and non-repeatable questions keep the
				// default repeatableCount.
				if(screenData.repeatable.equals("1")){
					int count = jsonObject.getInt("repeatable_count");
					screenData.repeatableCount = count;
				}

				jsonObject.getString("sequence_order");

				// prepopulated_value must be an array, even if empty; an empty array adds no
				// values.
				JSONArray prepopulated_values = jsonObject.getJSONArray("prepopulated_value");

				int size = prepopulated_values.length();

				if (size > 0) {

					for (int j = 0; j < prepopulated_values.length(); j++) {

						JSONObject prepopulated_value = prepopulated_values.getJSONObject(j);

						QuestionAnswer image = new QuestionAnswer();

						// A JSON null answer becomes "", so it reads as blank rather than as the
						// text "null".
						image.answer = prepopulated_value.getString("answer");

						if (image.answer == null) {
							image.answer = "";
						} else if (image.answer.equals("null")) {
							image.answer = "";
						}

						image.entityId = prepopulated_value.getString("entity_id");
						image.rejectionComment = prepopulated_value.getString("rejection_comment");
						image.recordId = prepopulated_value.getString("record_id");

						// readonly is required; only "1" makes the value read-only.
						String readonly = prepopulated_value.getString("readonly");

						if(readonly.equals("1")){
							image.readonly = true;
						}else{
							image.readonly = false;
						}

						// Selection flags are read only for child questions, those whose parent_id
						// is not "0"; values on top-level questions keep the QuestionAnswer
						// defaults.
						if(!screenData.parentId.equals("0")){
							if(prepopulated_value.has("is_system_suggested")){

								if(prepopulated_value.getString("is_system_suggested").equals("1")){

									image.systemSuggested = true;

								}else{
									image.systemSuggested = false;

								}
							}

							if(prepopulated_value.has("is_driver_selected")){

								if(prepopulated_value.getString("is_driver_selected").equals("1")){

									image.driverSelected = true;

								}else{

									image.driverSelected = false;

								}
							}

							// If parentId is not in map, temp is null and the check below throws,
							// ending the whole parse at this question.
							Article temp = map.get(screenData.parentId);

							// Under a group header selector both flags are required: getString throws
							// when either key is absent, while the reads above skip absent keys.
							// The values set here replace the ones set above.
							if(temp.groupHeaderSelector){
								if(prepopulated_value.getString("is_system_suggested").equals("1")){

									image.systemSuggested = true;

								}else{
									image.systemSuggested = false;

								}

								if(prepopulated_value.getString("is_driver_selected").equals("1")){

									image.driverSelected = true;

								}else{

									image.driverSelected = false;

								}
							}

						}

						screenData.prepopulatedValues.add(image);

					}

				}

				// A consent popup is read only for checkbox and radio questions with need_consent
				// "1". need_consent_popup and its buttons are read as text and parsed again, so
				// each may arrive either as an object or as a string holding JSON.
				if(screenData.fieldType.equals("checkbox")){
					if(jsonObject.has("need_consent") && jsonObject.getString("need_consent").equals("1")){

						JSONObject need_consent_popup = new JSONObject(jsonObject.getString("need_consent_popup"));
						Summary summary = new Summary();
						summary.message = need_consent_popup.getString("popup_msg");

						JSONObject new1 = new JSONObject(need_consent_popup.getString("buttons"));

						Pair2 tuple = new Pair2();
						tuple.first = new1.getString("ok");
						tuple.second = new1.getString("cancel");
						summary.buttons = tuple;

						screenData.consentPopup = summary;

					}
				}else if(screenData.fieldType.equals("radio")){

					// Radio questions read the consent popup the same way as checkboxes.
					if(jsonObject.has("need_consent") && jsonObject.getString("need_consent").equals("1")){

						JSONObject need_consent_popup = new JSONObject(jsonObject.getString("need_consent_popup"));
						Summary summary = new Summary();
						summary.message = need_consent_popup.getString("popup_msg");

						JSONObject new1 = new JSONObject(need_consent_popup.getString("buttons"));

						Pair2 tuple = new Pair2();
						tuple.first = new1.getString("ok");
						tuple.second = new1.getString("cancel");
						summary.buttons = tuple;

						screenData.consentPopup = summary;

					}
				}

				// depends_on is required. "" means no condition; any other text has to parse as a
				// JSON object, or the parse ends here.
				String condition = jsonObject.getString("depends_on");

				if(!condition.equals("")){

					JSONObject condition1 = new JSONObject(jsonObject.getString("depends_on"));
					// dependsOnArray starts empty for each condition, so an object with none of
					// "or", "and" or "condition" adds no conditions and leaves dependsOn.operator
					// at its default. For example,
					// {"and":[{"qid":"4","value":"1"},{"qid":"7","value":"2","op":"!="}]} gives
					// operator "and" and two properties.
					dependsOnArray = new JSONArray();

					if(condition1.has("or")){
						// dependsOnArray is a field rather than a local. One parser instance
						// should not run this method on two threads at once.
						dependsOnArray = condition1.getJSONArray("or");
						screenData.dependsOn.operator = "or";

					}else if(condition1.has("and")){
						dependsOnArray = condition1.getJSONArray("and");
						screenData.dependsOn.operator = "and";

					}else if(condition1.has("condition")){
						dependsOnArray = condition1.getJSONArray("condition");
						screenData.dependsOn.operator = "condition";

					}

					if(dependsOnArray.length() > 0) {

						for (int k = 0; k < dependsOnArray.length(); k++) {

							JSONObject object = dependsOnArray.getJSONObject(k);

							Property property = new Property();

							property.questionId = object.getString("qid");

							property.value = object.getString("value");

							// op is optional, and without it property.operator keeps its default.
							// Spaces are trimmed, so " >= " is stored as ">=".
							if(object.has("op")) {

								property.operator = object.getString("op").trim();
							}

							screenData.dependsOn.conditions.add(property);

						}

					}
				}

				// validations, possible_values and evaluate must each be present as an array on
				// every question, even an empty one; a missing one ends the parse at this
				// question.
				JSONArray validations = jsonObject.getJSONArray("validations");
				if (jsonArray.length() > 0) {

					for (int j = 0; j < validations.length(); j++) {

						Attribute validation = new Attribute();

						JSONObject object = validations.getJSONObject(j);

						validation.key = object.getString("validation_key");
						validation.value = object.getString("value");

						screenData.validations.add(validation);

					}

				}

				JSONArray possible_values = jsonObject.getJSONArray("possible_values");

				if(possible_values.length() > 0) {

					for (int l = 0; l < possible_values.length(); l++) {

						// Entries of possible_values and evaluate are stored as text in array
						// order; numbers become their text form.
						String value = possible_values.getString(l);
						screenData.possibleValues.add(value);

					}

				}

				JSONArray evaluates = jsonObject.getJSONArray("evaluate");

				if(evaluates.length() > 0) {

					for (int l = 0; l < evaluates.length(); l++) {

						String value = evaluates.getString(l);
						screenData.evaluates.add(value);

					}

				}

				if(screenData.id.equals("")){
					screenData.evaluates.size();
				}

				screens.add(screenData);

			}

		} catch (Exception e) {

			Log.v("Exception", ("getDriverQuestions " + e
					.toString()));
		}

		return screens;

	}

	/**
	 * enabled is true only for is_enable "1". The selected zone and offset are read before the
	 * list, so a bad list entry keeps them and the options read so far.
	 */
	public Category getTimeZoneData(JSONObject result) {

		Category item = new Category();
		try {
			JSONObject response = result.getJSONObject("response");
			JSONObject timeZoneObj = response.getJSONObject("time_zone");

			item.enabled = timeZoneObj.getString("is_enable").equals("1");
			item.selectedTimezone = timeZoneObj.getString("selected_timezone");
			item.selectedOffset = timeZoneObj.getString("selected_offset");

			JSONArray time_zone_list = timeZoneObj.getJSONArray("time_zone_list");

			for (int i = 0; i < time_zone_list.length(); i++) {

				JSONObject jsonObject = time_zone_list.getJSONObject(i);

				TimeZoneItem tz = new TimeZoneItem(jsonObject.getString("full_name"), jsonObject.getString("offset"));

				item.options.add(tz);

			}

		} catch (JSONException e) {

			Log.v("Exception", e.toString());
		}

		return item;

	}

	/**
	 * Builds one Comment per tune_ups entry from name, movie_link and orientation.
	 */
	public ArrayList<Comment> getDriverTuneUpList(JSONObject result) {

		ArrayList<Comment> list = new ArrayList<Comment>();

		try {

			JSONObject response = result.getJSONObject("response");

			JSONArray jsonArray = response.getJSONArray("tune_ups");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				Comment screenData = new Comment();

				screenData.title = jsonObject.getString("name");

				screenData.movieLink = jsonObject.getString("movie_link");

				screenData.orientation = jsonObject.getString("orientation");

				list.add(screenData);

			}

		} catch (Exception e) {

			Log.v("Exp getDriverTuneUpList", e.toString());
		}

		return list;

	}

	/**
	 * Reads response.todays_employer. answer_12 is trimmed and each '_' becomes a space;
	 * id_rule_operating_under_prev_employer is optional and defaults to "", while
	 * last_shift_wrap_time, read last, is required.
	 */
	public TodaysEmpData getTodaysEmployerData(JSONObject result) {

		TodaysEmpData form = new TodaysEmpData();
		try {
			JSONObject response = result.getJSONObject("response");
			JSONObject content = response.getJSONObject("todays_employer");
			form.header = content.getString("header");

			form.question12 = content.getString("question_12");
			form.answer12 = content.getString("answer_12").trim().replace("_", " ");

			form.question13 = content.getString("question_13");
			form.answer13 = content.getString("answer_13");

			form.todaysDivision = content.getString("todays_division");

			form.todaysDotco = content.getString("todays_dotco");

			if(content.has("id_rule_operating_under_prev_employer")) {
				form.idRuleOperatingUnderPrevEmployer = content.getString("id_rule_operating_under_prev_employer");
			}else {
				form.idRuleOperatingUnderPrevEmployer = "";
			}

			form.lastShiftWrapTime = content.getString("last_shift_wrap_time");

		} catch (JSONException e) {

			Log.v("Exception", (e.toString() + "   getTodaysEmployerData"));
		}

		return form;

	}

	/**
	 * Returns response.uniqid, or "" on any failure.
	 */
	public String getDriverUniqueId(JSONObject result) {
		String returnStr = "";
		try {

			JSONObject response = result.getJSONObject("response");

			return response.getString("uniqid");

		} catch (JSONException e) {
			returnStr = e.toString();
		} catch (Exception e) {
			returnStr = "getDriver_Unique_id " + e.toString();
		}

		Log.v("Exception", returnStr);
		return "";

	}

	/**
	 * The short form puts question_2 and answer_2 into question12 and answer12, and skips question
	 * 13 and the rule id, which keep the TodaysEmpData defaults.
	 */
	public TodaysEmpData getTodaysEmployerDataShort(JSONObject result) {

		TodaysEmpData form = new TodaysEmpData();
		try {
			JSONObject response = result.getJSONObject("response");
			JSONObject content = response.getJSONObject("todays_employer");
			form.header = content.getString("header");

			form.question12 = content.getString("question_2");
			form.answer12 = content.getString("answer_2").trim().replace("_", " ");

			form.todaysDivision = content.getString("todays_division");

			form.todaysDotco = content.getString("todays_dotco");

			form.lastShiftWrapTime = content.getString("last_shift_wrap_time");

		} catch (JSONException e) {

			Log.v("Exception", (e.toString() + "   getTodaysEmployerData"));
		}

		return form;

	}

	// The screens name several readers above differently; these give those names the same reads.

	/** response.message: the logout text (-2), the maintenance page URL (21), or a prefixed error (0). */
	public String getErrorMessage(JSONObject result) {
		return getMessage(result);
	}

	/**
	 * Same result as getMessage, including "" when message is missing.
	 */
	public String getServerError(JSONObject result) {
		return getMessage(result);
	}

	/**
	 * Another name for getMessage; the result is response.message as text.
	 */
	public String getData(JSONObject result) {
		return getMessage(result);
	}

	public String getMessageText(JSONObject result) {
		return getMessage(result);
	}

	/** response.update_available: the store URL shown with status 10. */
	public String updateAvailable(JSONObject result) {
		return getUpdateAvailable(result);
	}

	/**
	 * Same text as getUpdateAvailable, "" on failure.
	 */
	public String getUpdateData(JSONObject result) {
		return getUpdateAvailable(result);
	}

	public String getUpdateInfo(JSONObject result) {
		return getUpdateAvailable(result);
	}

	/**
	 * Returns response.screen_type, or "" on failure.
	 */
	public String getNextScreen(JSONObject result) {
		return getScreenType(result);
	}

	/** response.errors split into field and message, for the field errors of status 0. */
	public ArrayList<Link> getErrorDetails(JSONObject result) {
		return getResponseErrors(result);
	}

	/**
	 * getAlertList and getRecapAlertList both return the alerts array as read by getAlerts.
	 */
	public ArrayList<Address> getAlertList(JSONObject result) {
		return getAlerts(result);
	}

	public ArrayList<Address> getRecapAlertList(JSONObject result) {
		return getAlerts(result);
	}

	/** The single response.alerts object. */
	public Address getRecapAlert(JSONObject result) {
		return getAlert(result);
	}

	/**
	 * Declaration screens reuse the signature reader, so the same keys, including both buttons,
	 * are required.
	 */
	public Event getRecapDeclarationData(JSONObject result) {
		return getRecapSignatureData(result);
	}

	/**
	 * Times in the list come back formatted as "00.00", as getRecapsHoursData does it.
	 */
	public ArrayList<Download> getRecapHoursList(JSONObject result) {
		return getRecapsHoursData(result);
	}

	public ArrayList<Metric> getRecapsRequests(JSONObject result) {
		return getRecapsList(result);
	}

	/**
	 * Returns the list with its "1a" placeholder first when the key is present, as built by the
	 * full-name reader.
	 */
	public ArrayList<Tab> getRulesPrevEmpDropDown(JSONObject result) {
		return getRulesOperatedUnderPrevEmpDropDown(result);
	}

	public ArrayList<Tab> getRulesTodaysEmpDropDown(JSONObject result) {
		return getRulesOperatedUnderTodaysEmpDropDown(result);
	}

	/**
	 * Returns the app_list entries as Item objects.
	 */
	public ArrayList<Item> getAppList(JSONObject result) {
		return getCompanyAppList(result);
	}

	public ArrayList<Comment> getTuneUps(JSONObject result) {
		return getDriverTuneUpList(result);
	}

	/**
	 * Returns the enabled flag, the selected zone and the zone options together.
	 */
	public Category getTimeZoneSettings(JSONObject result) {
		return getTimeZoneData(result);
	}

	public ArrayList<Binding> getDriverDetails(JSONObject result) {
		return getDriverDetailsSignUp(result);
	}

	/**
	 * Gives 0 when show_consent is missing or not a number.
	 */
	public int getConsentValue(JSONObject result) {
		return getCombinedConsentToShow(result);
	}

	/**
	 * Returns response.consent_content, or "".
	 */
	public String getConsentContent(JSONObject result) {
		return getCombinedConsentData(result);
	}

	/**
	 * The pending carryover requests of response.list, one CarryoverItem per entry. A missing key
	 * ends the reading and the items read so far are returned.
	 */
	public ArrayList<app.carryover.model.CarryoverItem> getCarryoverItems(JSONObject result) {
		ArrayList<app.carryover.model.CarryoverItem> list = new ArrayList<>();
		try {
			JSONArray items = result.getJSONObject("response").getJSONArray("list");
			for (int i = 0; i < items.length(); i++) {
				JSONObject o = items.getJSONObject(i);
				app.carryover.model.CarryoverItem item = new app.carryover.model.CarryoverItem();
				item.coId = o.getString("co_id");
				// The id is copied into both coId and co_id, so code reading either field sees the
				// same value.
				item.co_id = item.coId;
				item.name = o.getString("name");
				item.requestDate = o.getString("request_date");
				item.expirationDate = o.getString("expiration_date");
				// expiration and expiration_date are separate keys and both are required.
				item.expiration = o.getString("expiration");
				item.filePath = o.getString("file_path");
				list.add(item);
			}
		} catch (JSONException e) {
			Log.v("Exception", (e.toString() + "   getCarryoverItems"));
		}
		return list;
	}

}
