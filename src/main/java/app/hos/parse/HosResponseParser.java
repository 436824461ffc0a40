/*
 * Turns server JSON replies for the hours-of-service screens into model objects, strings, flags
 * and label maps. Nearly every reader goes into the top-level "response" object and pulls one key,
 * a nested object or an array with the strict org.json getters. On a JSONException, or in some
 * readers any Exception, it logs the error and returns a fallback: an empty string, false, null,
 * an empty or partly filled list, or an object holding only the fields set before the failure. The
 * Context given to the constructor is used to put a localized "select" placeholder at the head of
 * remark lists. The second half of the class is a set of one-line aliases that send other names to
 * these readers or to inherited ResponseParser methods, so several names share one key. The
 * readers defined here keep no state between calls apart from that Context, so they can be called
 * in any order on the same reply.
 */
package app.hos.parse;

import android.content.Context;
import android.util.Log;

import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.savesvirposttrip.ReviewedButtons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.Address;
import app.model2.Contact;
import app.model2.Order;
import app.model2.Event;
import app.model2.Profile;

import models.YesterdayLog;
import mileage.YesterdaySummary;
import models.ErrorGroup;
import app.model.CarrierInfo;
import app.model.CarrierRequest;
import model.CityState;
import defects.DefectItem;
import app.model.DrivingDutyStatus;
import app.model.DutyStatusDetail;
import app.model.DotcoItem;
import vehicles.DvirItem;
import model.PrePopData;
import model.PtiItem;
import app.model.ProductionItem;
import app.model.RuleSet;
import model.ShiftDetails2;
import model.ShiftDetailsResponse;
import app.model.ShiftValidation;
import models.TodayLog;
import mileage.TodaySummary;
import app.model.TrailerInfo;
import vehicles.VehicleClaim;
import app.vehicle.VehicleItem;

import network.ResponseParser;

import app.model.TimeZoneItem;

public class HosResponseParser extends ResponseParser {
    /**
     * Kept in addition to being passed to the superclass, so parseTravelRemarks and
     * parseDutyStatusEntries can load the R.string.select_dropdown text. Both of those readers
     * catch any Exception, so a failed lookup ends their parsing instead of crashing.
     */
    Context context;

    /**
     * Hands the same Context to ResponseParser and stores it here, so both classes refer to one
     * object.
     */
    public HosResponseParser(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Fills a DutyStatusDetail from response.ending_outside_city. All five keys are required and
     * are read in the order shown. If nearest_milepost is absent, highwayNo and nearestCity are
     * set and the last three fields keep their defaults. A non-null object comes back in every
     * case, and because the catch covers any Exception, a null argument also yields an empty
     * object rather than a crash.
     */
    public DutyStatusDetail parseEndingOutsideCity(JSONObject json) {
        DutyStatusDetail obj = new DutyStatusDetail();
        try {
            JSONObject ito = json.getJSONObject("response").getJSONObject("ending_outside_city");
            obj.highwayNo = ito.getString("highway_no");
            obj.nearestCity = ito.getString("nearest_city");
            obj.nearestMilepost = ito.getString("nearest_milepost");
            obj.servicePlazaName = ito.getString("service_plaza_name");
            obj.nearestIntersectingRoadway = ito.getString("nearest_intersecting_roadway");
        } catch (Exception e) {
            Log.v("exception-->", e.toString());
        }
        return obj;
    }

    /**
     * Uses the same five-key mapping as parseEndingOutsideCity, but from
     * response.starting_outside_city. Unlike parseDutyStatusEntries, which treats milepost,
     * service plaza and intersecting roadway as optional, this method requires every key, and a
     * missing one stops the remaining fields from being filled.
     */
    public DutyStatusDetail parseStartingOutsideCity(JSONObject json) {
        DutyStatusDetail obj = new DutyStatusDetail();
        try {
            JSONObject ito = json.getJSONObject("response").getJSONObject("starting_outside_city");
            obj.highwayNo = ito.getString("highway_no");
            obj.nearestCity = ito.getString("nearest_city");
            obj.nearestMilepost = ito.getString("nearest_milepost");
            obj.servicePlazaName = ito.getString("service_plaza_name");
            obj.nearestIntersectingRoadway = ito.getString("nearest_intersecting_roadway");
        } catch (Exception e) {
            Log.v("exception-->", e.toString());
        }
        return obj;
    }

    /**
     * Shows the pattern most single-string readers below repeat: the text of one key under
     * "response", or "" if either the response object or the key is missing. Only JSONException is
     * caught, so a null argument throws a NullPointerException to the caller.
     */
    public String parseEndLocation(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("end_location");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * The odometer value is returned as the raw string, not parsed as a number, so a missing key
     * and an empty value both come back as "". Callers that convert it must handle that.
     */
    public String parseStartingOdometer(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("starting_odometer");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Same contract as parseStartingOdometer; the two values are read independently and never
     * compared here.
     */
    public String parseEndingOdometer(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("ending_odometer");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Reads the button_2 that sits directly under response, not the one inside response.alert that
     * parseAlertButton2 reads. getSubmitButton is routed here.
     */
    public String parseButton2(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("button_2");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Returns response.reason, or "" when it is absent; getSubmissionReason is its alias.
     */
    public String parseReason(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("reason");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Reads each element of response.suggested_rulesets as a string and wraps it in a RuleSet,
     * keeping array order, so ["A","B"] gives RuleSet("A") then RuleSet("B"). A failure partway
     * through leaves only the rulesets read before it, and a missing array gives an empty list.
     */
    public ArrayList<RuleSet> parseSuggestedRulesets(JSONObject jsonobject) {
        ArrayList<RuleSet> suggestedRuletsetList = new ArrayList<RuleSet>();
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            JSONArray itemlist = json.getJSONArray("suggested_rulesets");
            for (int i = 0; i < itemlist.length(); i++) {
                String ruleset = itemlist.getString(i);
                suggestedRuletsetList.add(new RuleSet(ruleset));
            }
        } catch (Exception e) {
            Log.v("Exp ", e.toString());
        }
        return suggestedRuletsetList;
    }

    /**
     * Returns response.existing_sign unchanged, or "" when absent; getExistingSign shares it.
     */
    public String parseExistingSign(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("existing_sign");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseTableTitle(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("table_title");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Builds a list holding at most one TodayLog from response.today: the header plus one
     * ErrorGroup per error_list entry, with each group's error strings copied in order.
     */
    public ArrayList<TodayLog> parseTodayLogs(JSONObject jsonobject) {
        ArrayList<TodayLog> parsedResult = new ArrayList<TodayLog>();
        try {
            JSONObject jsonTToday = jsonobject.getJSONObject("response");
            JSONObject json = jsonTToday.getJSONObject("today");
            TodayLog todaylog = new TodayLog();
            todaylog.header = json.getString("header");
            // Groups are appended to todaylog.errorGroups and strings to grp.errors, so a newly
            // built TodayLog and ErrorGroup must already hold non-null lists. A
            // NullPointerException here is not caught by the JSONException handler.
            JSONArray errorlist = json.getJSONArray("error_list");
            for (int i = 0; i < errorlist.length(); i++) {
                JSONObject errorJson = errorlist.getJSONObject(i);
                ErrorGroup grp = new ErrorGroup();
                grp.heading = errorJson.getString("heading");
                JSONArray errors = errorJson.getJSONArray("errors");
                for (int j = 0; j < errors.length(); j++) {
                    String error = errors.getString(j);
                    grp.errors.add(error);
                }
                todaylog.errorGroups.add(grp);
            }
            // The log is added only after every group has parsed. Any missing key, for example one
            // group without "errors", therefore leaves the result empty rather than partly filled.
            parsedResult.add(todaylog);
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        // Logs the final size, which can only be 1 on success or 0 after a failure.
        Log.v("zozozoz", " " + parsedResult.size());
        return parsedResult;
    }

    public String parseToDate(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("to_date");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Mirrors parseTodayLogs for response.yesterday and produces YesterdayLog objects. The same
     * all-or-nothing rule applies, so the list has one entry or none.
     */
    public ArrayList<YesterdayLog> parseYesterdayLogs(JSONObject jsonobject) {
        ArrayList<YesterdayLog> parsedResult = new ArrayList<YesterdayLog>();
        try {
            JSONObject jsonTYesterday = jsonobject.getJSONObject("response");
            JSONObject json = jsonTYesterday.getJSONObject("yesterday");
            YesterdayLog todaylog = new YesterdayLog();
            todaylog.header = json.getString("header");
            JSONArray errorlist = json.getJSONArray("error_list");
            for (int i = 0; i < errorlist.length(); i++) {
                JSONObject errorJson = errorlist.getJSONObject(i);
                ErrorGroup grp = new ErrorGroup();
                grp.heading = errorJson.getString("heading");
                JSONArray errors = errorJson.getJSONArray("errors");
                for (int j = 0; j < errors.length(); j++) {
                    String error = errors.getString(j);
                    grp.errors.add(error);
                }
                todaylog.errorGroups.add(grp);
            }
            parsedResult.add(todaylog);
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Returns null, not an empty object, when response.todays, its display_data array, any title,
     * value or unit inside it, total_miles or header is missing, so callers must null-check. Rows
     * keep array order, and each becomes a three-argument LogEntry of title, value and unit.
     */
    public TodaySummary parseTodaysSummary(JSONObject jsonobject) {
        TodaySummary parsedResult = null;
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            JSONObject jsonproduction = jsonRes.getJSONObject("todays");

            JSONArray display_data = jsonproduction.getJSONArray("display_data");

            ArrayList<LogEntry> displist = new ArrayList<LogEntry>();
            for (int i = 0; i < display_data.length(); i++) {
                JSONObject json;
                json = display_data.getJSONObject(i);
                displist.add(new LogEntry(json.getString("title"), json.getString("value"), json.getString("unit")));
            }


            // total_miles and header are read only after every row has parsed, so a reply without
            // header throws away rows that were already built.
            parsedResult = new TodaySummary(displist, jsonproduction.getString("total_miles"), jsonproduction.getString("header"));
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Returns response.from_date exactly as sent; no date format is checked, and parseToDate is
     * its counterpart.
     */
    public String parseFromDate(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("from_date");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseTrailerLicense(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("trailer_license");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Catches any Exception, so a null argument also returns "" here, unlike the readers that
     * catch only JSONException.
     */
    public String parseHeading(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("heading");
        } catch (Exception e) {
            Log.v("Exception", "getHeading " + e.toString());

        }
        return parsedResult;
    }

    /**
     * Makes one TrailerInfo per element of response.trailer_list. license_no is required and
     * production_name is optional; the middle constructor argument is always "". An element
     * without license_no ends the loop, and the trailers before it are kept.
     */
    public ArrayList<TrailerInfo> parseTrailerList(JSONObject jsonobject) {
        ArrayList<TrailerInfo> parsedProductionList = new ArrayList<TrailerInfo>();
        try {
            JSONObject jsonRoot = jsonobject.getJSONObject("response");
            JSONArray jsonArrayProductions = jsonRoot.getJSONArray("trailer_list");
            for (int i = 0; i < jsonArrayProductions.length(); i++) {
                JSONObject json = jsonArrayProductions.getJSONObject(i);
                // has() chooses the branch. {"license_no":"T1"} gives TrailerInfo("T1", "", ""),
                // while an element that carries production_name passes that name as the third
                // argument.
                if (json.has("production_name")) {
                    parsedProductionList.add(new TrailerInfo(json.getString("license_no"), "", json.getString("production_name")));
                } else {
                    parsedProductionList.add(new TrailerInfo(json.getString("license_no"), "", ""));
                }

            }
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedProductionList;
    }

    /**
     * Reads response.hdn_call_datetime; getHiddenCallDateTime is its alias.
     */
    public String parseHdnCallDatetime(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("hdn_call_datetime");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Copies the response.travel_remarks strings in order, then inserts the select_dropdown text
     * at index 0. ["Fuel","Rest"] becomes [placeholder, "Fuel", "Rest"], and an empty array
     * becomes [placeholder].
     */
    public ArrayList<String> parseTravelRemarks(JSONObject jsonobject) {
        ArrayList<String> parsedProductionList = new ArrayList<String>();
        try {
            JSONObject jsonRoot = jsonobject.getJSONObject("response");
            JSONArray jsonArrayProductions = jsonRoot.getJSONArray("travel_remarks");
            for (int i = 0; i < jsonArrayProductions.length(); i++) {
                String json = jsonArrayProductions.getString(i);
                parsedProductionList.add(json);
            }
            // Runs only after the whole array has been read. If the array is missing or a read
            // fails, the list returned has no placeholder, so callers cannot assume index 0 holds
            // it.
            parsedProductionList.add(0, context.getString(R.string.select_dropdown));
        } catch (Exception e) {

            Log.v("Exp ", "getTravelingRemark  " + e.toString());
        }
        return parsedProductionList;
    }

    /**
     * Turns each response.hours_remaining element into a two-argument LogEntry of title and value.
     * A failure partway keeps the earlier rows.
     */
    public ArrayList<LogEntry> parseHoursRemaining(JSONObject jsonobject) {
        ArrayList<LogEntry> hourslist = new ArrayList<LogEntry>();
        try {
            JSONObject jsonRoot = jsonobject.getJSONObject("response");
            JSONArray jsonArrayHours = jsonRoot.getJSONArray("hours_remaining");
            for (int i = 0; i < jsonArrayHours.length(); i++) {
                JSONObject json = jsonArrayHours.getJSONObject(i);
                String value = "";
                // An empty value is shown as "N/A", so {"title":"Drive","value":""} gives
                // LogEntry("Drive","N/A"). Only the exact empty string is replaced; a value made
                // of spaces passes through unchanged.
                if (json.getString("value").equals("")) {
                    value = "N/A";
                } else {
                    value = json.getString("value");
                }
                hourslist.add(new LogEntry(json.getString("title"), value));
            }
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return hourslist;
    }

    /**
     * Returns response.current_date, or "" when absent; getValidationDate also routes here.
     */
    public String parseCurrentDate(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("current_date");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Maps four keys of response.buttons to fixed English labels used as map keys; for example,
     * start_current_shift is stored under "Start Current Shift". Entries are put one at a time, so
     * if todays_log is missing the map holds only the first two labels. Values stay as raw
     * strings. parseTodaysLogEnabled and parseCycleLimitDetailsEnabled read two of the same keys
     * as booleans.
     */
    public HashMap<String, String> parseLogButtons(JSONObject jsonobject) {
        HashMap<String, String> parsedResult = new HashMap<String, String>();
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            JSONObject json = jsonRes.getJSONObject("buttons");
            parsedResult.put("Start Current Shift", json.getString("start_current_shift"));
            parsedResult.put("Logbook", json.getString("log_book"));
            parsedResult.put("Today's Log", json.getString("todays_log"));
            parsedResult.put("Cycle Limit Details", json.getString("cycle_limit_details"));
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Returns response.vehicle_call_datetime, or "" when absent; getVehicleCallDateTime routes
     * here.
     */
    public String parseVehicleCallDatetime(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("vehicle_call_datetime");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Each element of response.dotco_list must carry all nine keys, which are passed to DotcoItem
     * in the order read. A missing key in any element stops the loop, and the list keeps the items
     * before it.
     */
    public ArrayList<DotcoItem> parseDotcoList(JSONObject jsonobject) {
        ArrayList<DotcoItem> inoutlist = new ArrayList<DotcoItem>();
        try {
            JSONObject jsonRoot = jsonobject.getJSONObject("response");
            JSONArray jsonArrayVehicles = jsonRoot.getJSONArray("dotco_list");
            for (int i = 0; i < jsonArrayVehicles.length(); i++) {
                JSONObject json = jsonArrayVehicles.getJSONObject(i);
                inoutlist.add(new DotcoItem(json.getString("in_time"), json.getString("out_time"), json.getString("in_date"), json.getString("out_date"), json.getString("production_name"), json.getString("production_id"), json.getString("min_time"), json.getString("max_time"), json.getString("call_datetime")));
            }
        } catch (Exception e) {
            Log.v("Exp", e.toString());
        }
        // Logs the count whether or not parsing failed, so a short list and a failure look the
        // same here apart from the earlier exception log.
        Log.v("size", " arrinout logjson " + inoutlist.size());
        return inoutlist;
    }

    /**
     * Makes one VehicleClaim per element of response.vehicle_details. Any Exception stops the loop
     * and keeps the claims already added.
     */
    public ArrayList<VehicleClaim> parseVehicleDetails(JSONObject jsonobject) {
        ArrayList<VehicleClaim> parsedVehicleList = new ArrayList<VehicleClaim>();
        try {
            JSONObject jsonRoot = jsonobject.getJSONObject("response");
            JSONArray jsonArrayVehicles = jsonRoot.getJSONArray("vehicle_details");
            for (int i = 0; i < jsonArrayVehicles.length(); i++) {
                JSONObject json = jsonArrayVehicles.getJSONObject(i);
                VehicleClaim vehicle = new VehicleClaim();
                vehicle.name = json.getString("name");
                // checked is true only when the text is exactly "1"; "0", "" and " 1" all give
                // false.
                vehicle.checked = json.getString("checked").equals("1");
                vehicle.recordedDate = json.getString("recorded_date");
                vehicle.vehicleCallDatetime = json.getString("vehicle_call_datetime");
                parsedVehicleList.add(vehicle);
            }
        } catch (Exception e) {
            Log.v("Exp getVehicleClaimList", e.toString());
        }
        return parsedVehicleList;
    }

    public String parseLastAddedProduction(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("last_added_production");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Pairs license_no with vehicle_type in a VehicleItem. Only JSONException is caught, so a null
     * argument throws to the caller.
     */
    public ArrayList<VehicleItem> parseVehicleList(JSONObject jsonobject) {
        ArrayList<VehicleItem> parsedVehicleList = new ArrayList<VehicleItem>();
        try {
            JSONObject jsonRoot = jsonobject.getJSONObject("response");
            JSONArray jsonArrayVehicles = jsonRoot.getJSONArray("vehicle_list");
            for (int i = 0; i < jsonArrayVehicles.length(); i++) {
                JSONObject json = jsonArrayVehicles.getJSONObject(i);
                parsedVehicleList.add(new VehicleItem(json.getString("license_no"), json.getString("vehicle_type")));
            }
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedVehicleList;
    }

    /**
     * Serves as the reader behind three aliases: getLicenceNo, getLicenseNo and getLicenseNumber.
     */
    public String parseLicenseNo(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("license_no");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Makes one DvirItem per element of response.dvir_data. defects_count is kept as text and is
     * not checked to be a number here.
     */
    public ArrayList<DvirItem> parseDvirData(JSONObject jsonobject) {
        ArrayList<DvirItem> inspectionlist = new ArrayList<DvirItem>();
        try {
            JSONObject jsonRoot = jsonobject.getJSONObject("response");
            JSONArray jsonArrayVehicles = jsonRoot.getJSONArray("dvir_data");
            for (int i = 0; i < jsonArrayVehicles.length(); i++) {
                JSONObject json = jsonArrayVehicles.getJSONObject(i);
                DvirItem inspection = new DvirItem();
                inspection.licenseNo = json.getString("license_no");
                inspection.defectsCount = json.getString("defects_count");
                inspection.recordedDate = json.getString("recorded_date");
                inspection.vehicleCallDatetime = json.getString("vehicle_call_datetime");
                inspectionlist.add(inspection);
            }
        } catch (Exception e) {
            Log.v("Exp", e.toString());
        }
        return inspectionlist;
    }

    public String parseLocation(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("location");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Catches any Exception, so a null argument returns "" instead of throwing.
     */
    public String parseVerbiage(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("verbiage");
        } catch (Exception e) {
            Log.v("Exception", "getVerbiage " + e.toString());
        }
        return parsedResult;
    }

    public String parseLogbookDate(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("logbook_date");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * The tutorial videos of response.hos_videos, one Contact each with its title, URL and "show"
     * value.
     */
    public ArrayList<Contact> parseHosVideos(JSONObject jsonobject) {
        // Only JSONException is caught. A video missing any of its three keys stops the loop, and
        // the videos read before it are kept.
        ArrayList<Contact> parsedProductionList = new ArrayList<Contact>();
        try {
            JSONObject jsonRoot = jsonobject.getJSONObject("response");
            JSONArray jsonArrayProductions = jsonRoot.getJSONArray("hos_videos");
            for (int i = 0; i < jsonArrayProductions.length(); i++) {
                JSONObject json = jsonArrayProductions.getJSONObject(i);
                Contact contact = new Contact();
                contact.title = json.getString("title");
                contact.url = json.getString("url");
                contact.show = json.getString("show");
                parsedProductionList.add(contact);
            }
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedProductionList;
    }

    /**
     * Unlike parseLogButtons, the map keys here are the JSON key names themselves. A missing
     * edit_logbook leaves the first two entries in place.
     */
    public HashMap<String, String> parseOffDutyButtons(JSONObject jsonobject) {
        HashMap<String, String> parsedResult = new HashMap<String, String>();
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            JSONObject json = jsonRes.getJSONObject("buttons");
            parsedResult.put("create_off_duty_logs", json.getString("create_off_duty_logs"));
            parsedResult.put("add_recap", json.getString("add_recap"));
            parsedResult.put("edit_logbook", json.getString("edit_logbook"));
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Returns response.dashboard_type, or "" when absent; getDashboardStatus routes here.
     */
    public String parseDashboardType(JSONObject jsonobject) {
        String result = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            result = json.getString("dashboard_type");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return result;
    }

    public String parseWrapDatetime(JSONObject jsonobject) {
        String result = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            result = json.getString("wrap_datetime");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return result;
    }

    /**
     * duty_status_cnt is returned as text; "" means the key or the response object was missing.
     */
    public String parseDutyStatusCount(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("duty_status_cnt");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Fields before a missing key are kept.
     */
    public Order parseDriverInfo(JSONObject jsonobject) {
        // A new Order is returned even when "response" itself is absent; in that case all four
        // fields keep their defaults.
        Order parsedObj = new Order();
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");

            parsedObj.driverName = jsonRes.getString("driver_name");
            parsedObj.mileage = jsonRes.getString("mileage");
            parsedObj.coDriver = jsonRes.getString("co_driver");
            parsedObj.ruleSet = jsonRes.getString("ruleset");
        } catch (Exception e) {
            Log.v("exception-->", e.toString());
        }
        return parsedObj;
    }

    /**
     * Builds a two-value ShiftValidation from wraptime_from and wraptime_to, or returns null if
     * either is missing, so no half-filled range is produced.
     */
    public ShiftValidation parseWraptimeRange(JSONObject jsonobject) {
        ShiftValidation parsedResult = null;
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            parsedResult = new ShiftValidation(jsonRes.getString("wraptime_from"), jsonRes.getString("wraptime_to"));
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * The fallback is "1", not "", so a reply without enable_back gives the same text the flag
     * readers test for. getEnableBack and getGotoBack both return this value.
     */
    public String parseEnableBack(JSONObject jsonobject) {
        String parsedResult = "1";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("enable_back");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Copies six response.buttons entries under their own key names. Entries put before a missing
     * key stay in the map.
     */
    public HashMap<String, String> parseTripButtons(JSONObject jsonobject) {
        HashMap<String, String> parsedResult = new HashMap<String, String>();
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            JSONObject json = jsonRes.getJSONObject("buttons");
            parsedResult.put("co_driver", json.getString("co_driver"));
            parsedResult.put("trailer_license", json.getString("trailer_license"));
            parsedResult.put("vehicle_license", json.getString("vehicle_license"));
            parsedResult.put("production", json.getString("production"));
            parsedResult.put("mileage", json.getString("mileage"));
            parsedResult.put("switch_ruleset", json.getString("switch_ruleset"));
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseYesterdayWrapDatetime(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("yesterday_wrap_datetime");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Returns true only for exactly "1". Unlike parseCoDriverRecorded it does not trim, so " 1"
     * gives false, and a missing key also gives false.
     */
    public boolean parseEnableFinish(JSONObject jsonobject) {
        boolean parsedResult = false;
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("enable_finish").equals("1");
        } catch (JSONException e) {
            Log.v("Exp enableFinish", e.toString());
        }
        return parsedResult;
    }

    /**
     * Stores thirteen response.buttons entries, mostly under display labels ("Change Status" for
     * status_icon_button, "PTI" for add_pti_button, "F&M Errors" for form_and_manner_errors), but
     * display_end_shift_button keeps its own name. Entries go in the order shown, so a missing key
     * leaves only those before it.
     */
    public HashMap<String, String> parseShiftButtons(JSONObject jsonobject) {
        HashMap<String, String> parsedResult = new HashMap<String, String>();
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            JSONObject json = jsonRes.getJSONObject("buttons");
            parsedResult.put("Log Details", json.getString("log_details_button"));
            parsedResult.put("Shift Details", json.getString("shift_details_button"));
            parsedResult.put("Change Status", json.getString("status_icon_button"));
            parsedResult.put("Edit Grid", json.getString("edit_grid_button"));
            parsedResult.put("End Shift", json.getString("end_shift_button"));
            parsedResult.put("Edit Duty Status Entry", json.getString("edit_duty_status_button"));
            parsedResult.put("PTI", json.getString("add_pti_button"));
            parsedResult.put("Certify", json.getString("certify_button"));
            parsedResult.put("Start Shift", json.getString("start_shift_button"));
            parsedResult.put("display_end_shift_button", json.getString("display_end_shift_button"));
            parsedResult.put("Delete Shift", json.getString("delete_shift_button"));
            parsedResult.put("Inspection Mode", json.getString("inspection_mode_button"));
            parsedResult.put("F&M Errors", json.getString("form_and_manner_errors"));
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Uses the same shape and null-on-failure rule as parseTodaysSummary, reading from
     * response.yesterdays.
     */
    public YesterdaySummary parseYesterdaysSummary(JSONObject jsonobject) {
        YesterdaySummary parsedResult = null;
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            JSONObject jsonproduction = jsonRes.getJSONObject("yesterdays");

            JSONArray display_data = jsonproduction.getJSONArray("display_data");

            ArrayList<LogEntry> displist = new ArrayList<LogEntry>();
            for (int i = 0; i < display_data.length(); i++) {
                JSONObject json;
                json = display_data.getJSONObject(i);
                displist.add(new LogEntry(json.getString("title"), json.getString("value"), json.getString("unit")));
            }


            parsedResult = new YesterdaySummary(displist, jsonproduction.getString("total_miles"), jsonproduction.getString("header"));
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseAffectedCallDatetime(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("affected_call_datetime");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Reads response.manual_production and its nested carrier_info into a CarrierRequest, using
     * the four-argument CarrierInfo of name, address, city_state and zip. parseProductionList uses
     * a five-argument form that adds carrier_display_address. Returns null if any of these keys or
     * objects is missing.
     */
    public CarrierRequest parseManualProduction(JSONObject jsonobject) {
        CarrierRequest carrier = null;
        try {
            JSONObject jsonRoot = jsonobject.getJSONObject("response");
            JSONObject jobb = jsonRoot.getJSONObject("manual_production");
            JSONObject jsonInfo = jobb.getJSONObject("carrier_info");
            CarrierInfo cinfo = new CarrierInfo(jsonInfo.getString("carrier_name"), jsonInfo.getString("carrier_address"), jsonInfo.getString("city_state"), jsonInfo.getString("zip"));
            carrier = new CarrierRequest(jobb.getString("production_name"), jobb.getString("production_id"), cinfo);
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return carrier;
    }

    /**
     * The value is trimmed before the test, so " 1 " counts as recorded, while "0", "" or a
     * missing key give false.
     */
    public boolean parseCoDriverRecorded(JSONObject jsonobject) {
        boolean parsedResult = false;
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("is_co_driver_recorded").trim().equals("1");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Reads alert_message from the nested response.alert object; getNoDrivingMessage routes here.
     */
    public String parseAlertMessage(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject jResponse = jsonobject.getJSONObject("response");
            JSONObject json = jResponse.getJSONObject("alert");
            parsedResult = json.getString("alert_message");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Reads response.message and catches any Exception. The parseErrorMessage group of aliases
     * below calls the inherited getMessage, not this method.
     */
    public String parseMessage(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("message");
        } catch (Exception e) {
            Log.v("Exception", "getMessage" + e.toString());
        }
        return parsedResult;
    }

    /**
     * Reads the same buttons.cycle_limit_details value that parseLogButtons keeps as text, but as
     * a trimmed test for "1".
     */
    public boolean parseCycleLimitDetailsEnabled(JSONObject jsonobject) {
        boolean parsedResult = false;
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            JSONObject json = jsonRes.getJSONObject("buttons");
            parsedResult = json.getString("cycle_limit_details").trim().equals("1");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Takes start_time and start_end from response.call_time_validation into a two-value
     * ShiftValidation, or returns null when either is missing. parseWrapTimeValidation reads the
     * same object plus two wrap keys.
     */
    public ShiftValidation parseCallTimeValidation(JSONObject jsonobject) {
        ShiftValidation parsedResult = null;
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            JSONObject json = jsonRes.getJSONObject("call_time_validation");
            parsedResult = new ShiftValidation(json.getString("start_time"), json.getString("start_end"));
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Copies the response.missing_logs strings in order with no placeholder, unlike
     * parseTravelRemarks; a missing array gives an empty list.
     */
    public ArrayList<String> parseMissingLogsData(JSONObject jsonobject) {
        ArrayList<String> parsedProductionList = new ArrayList<String>();
        try {
            JSONObject jsonRoot = jsonobject.getJSONObject("response");
            JSONArray jsonArrayProductions = jsonRoot.getJSONArray("missing_logs");
            for (int i = 0; i < jsonArrayProductions.length(); i++) {
                String json = jsonArrayProductions.getString(i);
                parsedProductionList.add(json);
            }
        } catch (Exception e) {

            Log.v("Exp ", "getMissingLogsData  " + e.toString());
        }
        return parsedProductionList;
    }

    /**
     * Runs a trimmed test for "1" on buttons.certify_button; parseShiftButtons keeps the same
     * value as text under "Certify".
     */
    public boolean parseCertifyEnabled(JSONObject jsonobject) {
        boolean parsedResult = false;
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            JSONObject json = jsonRes.getJSONObject("buttons");
            parsedResult = json.getString("certify_button").trim().equals("1");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Requires all four keys. If wrap_start or wrap_end is absent the result is null, even when
     * start_time and start_end were present, rather than falling back to the two-value form.
     */
    public ShiftValidation parseWrapTimeValidation(JSONObject jsonobject) {
        ShiftValidation parsedResult = null;
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            JSONObject json = jsonRes.getJSONObject("call_time_validation");
            parsedResult = new ShiftValidation(json.getString("start_time"), json.getString("start_end"), json.getString("wrap_start"), json.getString("wrap_end"));
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseModuleName(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("module_name");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Runs a trimmed test for "1" on buttons.end_shift_button, which parseShiftButtons stores as
     * text under "End Shift".
     */
    public boolean parseEndShiftEnabled(JSONObject jsonobject) {
        boolean parsedResult = false;
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            JSONObject json = jsonRes.getJSONObject("buttons");
            parsedResult = json.getString("end_shift_button").trim().equals("1");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Same as parseWraptimeRange, but for calltime_from and calltime_to read directly under
     * response; null if either is missing.
     */
    public ShiftValidation parseCalltimeRange(JSONObject jsonobject) {
        ShiftValidation parsedResult = null;
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            parsedResult = new ShiftValidation(jsonRes.getString("calltime_from"), jsonRes.getString("calltime_to"));
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Each array element is one plain string stored in CityState.city; nothing is split into
     * separate city and state parts here. Any Exception stops the loop and keeps the entries read
     * before it.
     */
    public List<CityState> parseCityStates(JSONObject jsonobject) {
        ArrayList<CityState> cityList = new ArrayList<CityState>();

        try {
            JSONObject jRoot = jsonobject.getJSONObject("response");
            JSONArray jArray = jRoot.getJSONArray("city_states");
            for (int i = 0; i < jArray.length(); i++) {
                CityState cit = new CityState();
                cit.city = jArray.getString(i);
                cityList.add(cit);
            }
        } catch (Exception e) {
            Log.v("Exp getMyLocation", e.toString());
        }
        return cityList;
    }

    /**
     * Runs a trimmed test for "1"; a missing key or a missing response object gives false.
     */
    public boolean parseMapplogTileEnabled(JSONObject jsonobject) {
        boolean parsedResult = false;
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("enable_mapplog_tile").trim().equals("1");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Both getCalendarDate and getCalenderDate route here and return the same text.
     */
    public String parseCalendarDate(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("calendar_date");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * The limit is returned as text, so callers that parse it to a number must handle "" from a
     * missing key.
     */
    public String parseNotesCharLimit(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("notes_char_limit");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Serves as the reader behind getHighlightPti, isHighlightPti and isHighlightPTI; it runs a
     * trimmed test for "1".
     */
    public boolean parseMissingPtiFormAndManner(JSONObject jsonobject) {
        boolean parsedResult = false;
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("missing_pti_form_and_manner_errors").trim().equals("1");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseCallDatetime(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("call_datetime");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseOdometerUnit(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("odometer_unit");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Tests for exactly "1" without trimming, so " 1" gives false.
     */
    public boolean parseSkipProduction(JSONObject jsonobject) {
        boolean parsedResult = false;
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("skip_production").equals("1");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseCertifyLogStatus(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("certify_log_status");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Copies response.log_dates_to_certify in order. parseDates does the same for response.dates
     * and logs under the same getDatesList text, so the log line alone does not show which one
     * failed.
     */
    public ArrayList<String> parseDatesToCertify(JSONObject jsonobject) {
        ArrayList<String> parsedProductionList = new ArrayList<String>();
        try {
            JSONObject jsonRoot = jsonobject.getJSONObject("response");
            JSONArray jsonArrayProductions = jsonRoot.getJSONArray("log_dates_to_certify");
            for (int i = 0; i < jsonArrayProductions.length(); i++) {
                String json = jsonArrayProductions.getString(i);
                parsedProductionList.add(json);
            }
        } catch (Exception e) {

            Log.v("Exp ", "getDatesList  " + e.toString());
        }
        return parsedProductionList;
    }

    /**
     * Runs a trimmed test for "1" on buttons.todays_log, the value parseLogButtons stores under
     * "Today's Log".
     */
    public boolean parseTodaysLogEnabled(JSONObject jsonobject) {
        boolean parsedResult = false;
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            JSONObject json = jsonRes.getJSONObject("buttons");
            parsedResult = json.getString("todays_log").trim().equals("1");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Reads the button_1 directly under response; getClearButton routes here. getDoNotSubmitText
     * instead reads the alert's button_1 through parseAlertButton1.
     */
    public String parseButton1(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("button_1");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Returns the URL text as sent, with no check of its form; "" when absent.
     */
    public String parsePdfUrl(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("pdf_url");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Runs a trimmed test for "1" on buttons.display_end_shift_button; getIsVisibleEndShift and
     * isVisibleEndShift route here.
     */
    public boolean parseDisplayEndShiftEnabled(JSONObject jsonobject) {
        boolean parsedResult = false;
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            JSONObject json = jsonRes.getJSONObject("buttons");
            parsedResult = json.getString("display_end_shift_button").trim().equals("1");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseCloseButton(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("close_button");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Passes eight keys from each element of response.pti_options to PtiItem in the order read.
     * is_checked stays text rather than being tested for "1" as the flag readers do.
     */
    public ArrayList<PtiItem> parsePtiOptions(JSONObject jsonobject) {
        ArrayList<PtiItem> ptilist = new ArrayList<PtiItem>();
        try {
            JSONObject jsonRoot = jsonobject.getJSONObject("response");
            JSONArray jsonArrayPti = jsonRoot.getJSONArray("pti_options");
            for (int i = 0; i < jsonArrayPti.length(); i++) {
                JSONObject json = jsonArrayPti.getJSONObject(i);
                ptilist.add(new PtiItem(json.getString("start_date"), json.getString("start_time"), json.getString("start_location"), json.getString("end_date"), json.getString("end_time"), json.getString("end_location"), json.getString("save_key"), json.getString("is_checked")));
            }
        } catch (Exception e) {
            Log.v("Exp getPTIData", e.toString());
        }
        return ptilist;
    }

    public String parseDvirSuccessAlert(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("dvir_success_alert");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseCoDriverName(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("co_driver_name");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Builds the outside-city detail from response.prepopulated_values.outside_city with all five
     * keys required, then a PrePopData of datetime, location, remarks and that detail. Returns
     * null on any missing key, so no partly filled PrePopData reaches the caller.
     */
    public PrePopData parsePrepopulatedValues(JSONObject jsonobject) {
        PrePopData parsedResult = null;
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            JSONObject json = jsonRes.getJSONObject("prepopulated_values");
            JSONObject jsonOutside = json.getJSONObject("outside_city");
            DutyStatusDetail outer = new DutyStatusDetail();
            outer.nearestCity = jsonOutside.getString("nearest_city");
            outer.highwayNo = jsonOutside.getString("highway_no");
            outer.nearestIntersectingRoadway = jsonOutside.getString("nearest_intersecting_roadway");
            outer.nearestMilepost = jsonOutside.getString("nearest_milepost");
            outer.servicePlazaName = jsonOutside.getString("service_plaza_name");
            parsedResult = new PrePopData(json.getString("datetime"), json.getString("location"), json.getString("remarks"), outer);
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Returned as text, not turned into a boolean as the enable and flag readers do.
     */
    public String parseLogSuccessAlertFlag(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("log_success_alert_flag");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseContinueButton(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("continue_button");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Logs under its own "Exception pscd" tag; otherwise follows the single-string pattern.
     */
    public String parsePrevShiftCallDatetime(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("prev_shift_call_datetime");
        } catch (JSONException e) {
            Log.v("Exception pscd", e.toString());
        }
        return parsedResult;
    }

    public String parseStartTimeFrom(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("start_time_from");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Reads response.alert.button_2, unlike parseButton2, which reads button_2 directly under
     * response; getSubmitEditedLogText routes here.
     */
    public String parseAlertButton2(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject jResponse = jsonobject.getJSONObject("response");
            JSONObject json = jResponse.getJSONObject("alert");
            parsedResult = json.getString("button_2");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseAddProcessType(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("add_process_type");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Both getCurrentDutyStatus and getCurrentStatus route here.
     */
    public String parseCurrentDutyStatus(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("current_duty_status");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Reads the flat response.productions list into three-argument ProductionItems of name, id and
     * dotco_name, with no carrier data. parseProductionList reads a different key that carries
     * nested carrier details.
     */
    public ArrayList<ProductionItem> parseProductions(JSONObject jsonobject) {
        ArrayList<ProductionItem> parsedProductionList = new ArrayList<ProductionItem>();
        try {
            JSONObject jsonRoot = jsonobject.getJSONObject("response");
            JSONArray jsonArrayProductions = jsonRoot.getJSONArray("productions");
            for (int i = 0; i < jsonArrayProductions.length(); i++) {
                JSONObject json = jsonArrayProductions.getJSONObject(i);
                parsedProductionList.add(new ProductionItem(json.getString("production_name"), json.getString("production_id"), json.getString("dotco_name")));
            }
        } catch (Exception e) {
            Log.v("Exp ", e.toString());
        }
        return parsedProductionList;
    }

    /**
     * Flattens the "alerts" arrays of every object in the given array into one list, in array
     * order. alertTitle is the title, alertLogicKey is "alert_logic", alertMessage is the alert
     * message, alertButton1 is button_1 and alertButton2 is button_2.
     */
    public ArrayList<Address> parseRecapPopupData(JSONArray jsonArray) {
        ArrayList<Address> parsedObject = new ArrayList<Address>();
        // address is given a fresh Address for each alert, so list entries never share one object.
        Address address = null;
        try {
            // One catch covers the whole nested loop, so a malformed alert ends parsing of that
            // alert and every later one, even in later outer elements; alerts already added
            // remain. An outer element without "alerts" is such a failure.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jRoot = jsonArray.getJSONObject(i);
                JSONArray jArray = jRoot.getJSONArray("alerts");
                for (int j = 0; j < jArray.length(); j++) {
                    JSONObject json = jArray.getJSONObject(j);
                    address = new Address();
                    address.alertTitle = json.getString("title");
                    address.alertLogicKey = json.getString("alert_logic");
                    address.alertMessage = json.getString("alert_message");
                    // Both buttons are optional; when one is absent, that Address field keeps its
                    // default.
                    if (json.has("button_1")) {
                        address.alertButton1 = json.getString("button_1");
                    }
                    if (json.has("button_2")) {
                        address.alertButton2 = json.getString("button_2");
                    }
                    parsedObject.add(address);
                }
            }
        } catch (Exception e) {
            Log.v("Exception", "getRecapPopupDataFromServer");
        }
        return parsedObject;
    }

    /**
     * Each element of response.production_list needs production_name, production_id and dotco_name
     * at its top level, plus a manual_production object whose carrier_info holds five keys
     * including carrier_display_address. The outer name and id and those inside manual_production
     * are read separately and never compared. A missing key stops the loop and keeps the items
     * before it.
     */
    public ArrayList<ProductionItem> parseProductionList(JSONObject jsonobject) {
        ArrayList<ProductionItem> parsedProductionList = new ArrayList<ProductionItem>();
        try {
            JSONObject jsonRoot = jsonobject.getJSONObject("response");
            JSONArray jsonArrayProductions = jsonRoot.getJSONArray("production_list");
            for (int i = 0; i < jsonArrayProductions.length(); i++) {
                JSONObject json = jsonArrayProductions.getJSONObject(i);
                JSONObject jobb = json.getJSONObject("manual_production");
                JSONObject jsonInfo = jobb.getJSONObject("carrier_info");
                CarrierInfo cinfo = new CarrierInfo(jsonInfo.getString("carrier_name"), jsonInfo.getString("carrier_address"), jsonInfo.getString("city_state"), jsonInfo.getString("zip"), jsonInfo.getString("carrier_display_address"));
                CarrierRequest carrier = new CarrierRequest(jobb.getString("production_name"), jobb.getString("production_id"), cinfo);

                parsedProductionList.add(new ProductionItem(json.getString("production_name"), json.getString("production_id"), carrier, json.getString("dotco_name")));
            }
        } catch (Exception e) {
            Log.v("Exp ", e.toString());
        }
        return parsedProductionList;
    }

    /**
     * Delegates to the inherited getRecapAlertList; getCustomDialogPopUps and getCustomDialogs
     * route here.
     */
    public ArrayList<Address> parseRecapPopups(JSONObject jAlerts) {
        return super.getRecapAlertList(jAlerts);
    }

    public String parseProductionName(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("production_name");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Makes a two-argument LogEntry per row. Unlike parseHoursRemaining, an empty value is kept as
     * "" and not replaced by "N/A".
     */
    public ArrayList<LogEntry> parseCycleLimitDetails(JSONObject jsonobject) {
        ArrayList<LogEntry> hourslist = new ArrayList<LogEntry>();
        try {
            JSONObject jsonRoot = jsonobject.getJSONObject("response");
            JSONArray jsonArrayHours = jsonRoot.getJSONArray("cycle_limit_details");
            for (int i = 0; i < jsonArrayHours.length(); i++) {
                JSONObject json = jsonArrayHours.getJSONObject(i);
                hourslist.add(new LogEntry(json.getString("title"), json.getString("value")));
            }
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return hourslist;
    }

    public String parsePtiType(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("pti_type");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * selected is true only for exactly "1". Any Exception stops the loop and keeps the defects
     * already added.
     */
    public ArrayList<DefectItem> parseDefectList(JSONObject jsonobject) {
        ArrayList<DefectItem> defectlist = new ArrayList<DefectItem>();
        try {
            JSONObject jsonRoot = jsonobject.getJSONObject("response");
            JSONArray jsonArrayDefects = jsonRoot.getJSONArray("defect_list_data");
            for (int i = 0; i < jsonArrayDefects.length(); i++) {
                JSONObject json = jsonArrayDefects.getJSONObject(i);
                DefectItem defect = new DefectItem();
                defect.id = json.getString("id");
                defect.name = json.getString("name");
                defect.selected = json.getString("selected").equals("1");
                defectlist.add(defect);
            }
        } catch (Exception e) {
            Log.v("Exp", e.toString());
        }
        return defectlist;
    }

    /**
     * Reads response.question and catches any Exception, so a null argument returns "".
     */
    public String parseRwizQuestion(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("question");
        } catch (Exception e) {
            Log.v("Exception", "getRWizQuestion " + e.toString());
        }
        return parsedResult;
    }

    public String parseDate(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("date");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Always returns a non-null ReviewedButtons. If upload_digital_copy is missing,
     * uploadHardScanCopy is still set.
     */
    public ReviewedButtons parseReviewedButtons(JSONObject jsonobject) {
        ReviewedButtons parsedResult = new ReviewedButtons();
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            JSONObject json = jsonRes.getJSONObject("buttons");
            parsedResult.uploadHardScanCopy = json.getString("upload_hard_scan_copy");
            parsedResult.uploadDigitalCopy = json.getString("upload_digital_copy");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * A single-alert variant of parseRecapPopupData. Here "alerts" is one object rather than an
     * array, and "alert_logic" is not read, so alertLogicKey keeps the Address default. Fields filled
     * before a failure stay set, and the rest keep their defaults.
     */
    @Override
    public Address getRecapAlert(JSONObject jAlert) {
        Address address = new Address();
        try {
            // Here the alert is response.alerts read as an object. A reply where alerts is an
            // array, the shape parseRecapPopupData reads, fails at this step and returns a default
            // Address.
            JSONObject jRes = jAlert.getJSONObject("response");
            JSONObject json = jRes.getJSONObject("alerts");
            // Same field mapping as parseRecapPopupData: alertTitle holds the title, alertMessage the alert
            // message, alertButton1 button_1 and alertButton2 button_2.
            address.alertTitle = json.getString("title");
            address.alertMessage = json.getString("alert_message");
            // value is unused; a missing key still aborts parsing
            json.getString("bottom_message");
            if (json.has("button_1")) {
                address.alertButton1 = json.getString("button_1");
            }
            if (json.has("button_2")) {
                address.alertButton2 = json.getString("button_2");
            }
        } catch (Exception e) {
            Log.v("Exception", "");
        }
        return address;
    }

    public ArrayList<String> parseDates(JSONObject jsonobject) {
        ArrayList<String> parsedProductionList = new ArrayList<String>();
        try {
            JSONObject jsonRoot = jsonobject.getJSONObject("response");
            JSONArray jsonArrayProductions = jsonRoot.getJSONArray("dates");
            for (int i = 0; i < jsonArrayProductions.length(); i++) {
                String json = jsonArrayProductions.getString(i);
                parsedProductionList.add(json);
            }
        } catch (Exception e) {

            Log.v("Exp ", "getDatesList  " + e.toString());
        }
        return parsedProductionList;
    }

    /**
     * Works like parseSuggestedRulesets, but from response.all_ruleset; getRuleSet and getRuleSets
     * alias it.
     */
    public ArrayList<RuleSet> parseAllRulesets(JSONObject jsonobject) {
        ArrayList<RuleSet> parsedProductionList = new ArrayList<RuleSet>();
        try {
            JSONObject jsonRoot = jsonobject.getJSONObject("response");
            JSONArray jsonArrayProductions = jsonRoot.getJSONArray("all_ruleset");
            for (int i = 0; i < jsonArrayProductions.length(); i++) {
                String json = jsonArrayProductions.getString(i);
                parsedProductionList.add(new RuleSet(json));
            }
        } catch (Exception e) {

            Log.v("Exp ", e.toString());
        }
        return parsedProductionList;
    }

    /**
     * The key is the camelCase defaultProduction, unlike the snake_case keys elsewhere, so the
     * reply must use that exact spelling.
     */
    public String parseDefaultProduction(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("defaultProduction");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Both getRuleSetLabel and getRuleSetName return this same value.
     */
    public String parseRuleset(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("ruleset");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * The limit comes back as text, as in parseNotesCharLimit; getDefectCharLimit routes here.
     */
    public String parseDvirNoteCharLimit(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("dvir_note_char_limit");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseScreenTitle(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("screen_title");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Returns response.dvir_note, or "" when absent; getDefectNotes routes here.
     */
    public String parseDvirNote(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("dvir_note");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseSelectedRuleset(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("selected_ruleset");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseDisplayDate(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("display_date");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseSelectedVehicleType(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("selected_vehicle_type");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Parses raw response text, not a JSONObject, as a top-level JSON array with no "response"
     * wrapper. Text that is not an array fails at once and yields an empty list. Each element
     * becomes one DrivingDutyStatus built from 19 strings, its own remark list, start and end
     * outside-location details and its recap alerts. Entries are added one at a time, so a missing
     * key in the third element keeps the first two and drops that element and all after it.
     */
    public ArrayList<DrivingDutyStatus> parseDutyStatusEntries(String response) {
        ArrayList<DrivingDutyStatus> parsedResult = new ArrayList<DrivingDutyStatus>();

        try {
            JSONArray jArray = new JSONArray(response);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                // Each entry gets its own list. The select_dropdown text is prepended at index 0
                // after the remarks are copied, as in parseTravelRemarks.
                ArrayList<String> travellingRemark = new ArrayList<String>();
                JSONArray travellingRemarks = json.getJSONArray("travel_remarks");
                for (int j = 0; j < travellingRemarks.length(); j++) {
                    String remark = travellingRemarks.getString(j);
                    travellingRemark.add(remark);
                }
                travellingRemark.add(0, context.getString(R.string.select_dropdown));

                // Both location objects are required; if either is missing, this entry and all
                // later ones are abandoned.
                JSONObject jstartOutsiceCity = json.getJSONObject("start_outside_location");
                JSONObject jendOutsideCity = json.getJSONObject("end_outside_location");

                DutyStatusDetail startCg = new DutyStatusDetail();
                // highway_no and nearest_city are required; the other three keys fall back to ""
                // when absent. {"highway_no":"H","nearest_city":"C"} gives an empty milepost,
                // plaza and roadway.
                startCg.highwayNo = jstartOutsiceCity.getString("highway_no");
                startCg.nearestCity = jstartOutsiceCity.getString("nearest_city");

                if (jstartOutsiceCity.has("nearest_milepost")) {
                    startCg.nearestMilepost = jstartOutsiceCity.getString("nearest_milepost");
                } else {
                    startCg.nearestMilepost = "";
                }

                if (jstartOutsiceCity.has("service_plaza_name")) {
                    startCg.servicePlazaName = jstartOutsiceCity.getString("service_plaza_name");
                } else {
                    startCg.servicePlazaName = "";
                }

                if (jstartOutsiceCity.has("nearest_intersecting_roadway")) {
                    startCg.nearestIntersectingRoadway = jstartOutsiceCity.getString("nearest_intersecting_roadway");
                } else {
                    startCg.nearestIntersectingRoadway = "";
                }

                // Uses the same required and optional split as the start location.
                DutyStatusDetail endCg = new DutyStatusDetail();
                endCg.highwayNo = jendOutsideCity.getString("highway_no");
                endCg.nearestCity = jendOutsideCity.getString("nearest_city");

                if (jendOutsideCity.has("nearest_milepost")) {
                    endCg.nearestMilepost = jendOutsideCity.getString("nearest_milepost");
                } else {
                    endCg.nearestMilepost = "";
                }

                if (jendOutsideCity.has("service_plaza_name")) {
                    endCg.servicePlazaName = jendOutsideCity.getString("service_plaza_name");
                } else {
                    endCg.servicePlazaName = "";
                }

                if (jendOutsideCity.has("nearest_intersecting_roadway")) {
                    endCg.nearestIntersectingRoadway = jendOutsideCity.getString("nearest_intersecting_roadway");
                } else {
                    endCg.nearestIntersectingRoadway = "";
                }

                // The entry is wrapped in a one-element array so parseRecapPopupData reads only
                // this entry's "alerts". That method catches its own failures, so missing or
                // malformed alerts give a shorter or empty list without aborting the entry.
                ArrayList<Address> recapList = parseRecapPopupData(new JSONArray().put(json));

                // Keys mix snake_case and camelCase (startTimeDisplay, totalTime, startTimeLimit)
                // and must match the reply exactly. The argument order must follow the
                // DrivingDutyStatus constructor, and because most arguments are strings, swapping
                // two of them still compiles.
                parsedResult.add(new DrivingDutyStatus(json.getString("start_datetime"), json.getString("end_datetime"), json.getString("duty_status"), json.getString("location"), json.getString("start_location"), json.getString("end_location"), json.getString("remarks"), json.getString("post_trip"), json.getString("pre_trip"), json.getString("startTimeDisplay"), json.getString("endTimeDisplay"), json.getString("totalTime"), travellingRemark, json.getString("startTimeLimit"), json.getString("endTimeLimit"), startCg, endCg, json.getString("co_driver"), json.getString("has_cmv"), json.getString("notes_char_limit"), json.getString("notes"), recapList, json.getString("pti_is_checked")));
            }
        } catch (Exception e) {
            Log.v("ExpDriverDutyStatus", e.toString());
        }
        return parsedResult;
    }

    public ShiftDetails2 parseShiftDetails(JSONObject jsonobject) {
        // A non-null ShiftDetails2 is returned even on failure. The two headers are read last, so
        // a missing key among the six checked before them leaves both headers at their defaults.
        ShiftDetails2 parsedResult = new ShiftDetails2();
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            JSONObject json = jsonRes.getJSONObject("shift_details");
            // these values are unused; a missing key still aborts parsing
            json.getString("today_call_datetime");
            json.getString("today_wrap_datetime");
            json.getString("today_ruleset");
            json.getString("yesterday_call_datetime");
            json.getString("yesterday_wrap_datetime");
            json.getString("yesterday_ruleset");
            parsedResult.todayHeader = json.getString("today_header");
            parsedResult.yesterdayHeader = json.getString("yesterday_header");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Reads status_icons at the top level of the object, not under "response" as parseStatusIcons
     * does; the four labels are the same.
     */
    public HashMap<String, String> parseRootStatusIcons(JSONObject jsonobject) {
        HashMap<String, String> parsedResult = new HashMap<String, String>();
        try {
            JSONObject json = jsonobject.getJSONObject("status_icons");
            parsedResult.put("Driving", json.getString("driving"));
            parsedResult.put("Off Duty", json.getString("off_duty"));
            parsedResult.put("On Duty", json.getString("on_duty"));
            parsedResult.put("Sleeper Berth", json.getString("sleeper_berth"));
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Reads four keys directly under response, not under a buttons object, and stores them under
     * their own names. parseShiftSummary reads three of the same keys into fields.
     */
    public HashMap<String, String> parseEditButtons(JSONObject jsonobject) {
        HashMap<String, String> parsedResult = new HashMap<String, String>();
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult.put("edit_today_call_time", json.getString("edit_today_call_time"));
            parsedResult.put("edit_today_wrap_time", json.getString("edit_today_wrap_time"));
            parsedResult.put("edit_yesterday_wrap_time", json.getString("edit_yesterday_wrap_time"));
            parsedResult.put("form_and_manner_errors", json.getString("form_and_manner_errors"));
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Overrides the inherited reader to return response.sub_header, giving "" and catching any
     * Exception when it is absent.
     */
    @Override
    public String getSubHeader(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("sub_header");
        } catch (Exception e) {
            Log.v("Exception", "sub_header " + e.toString());
        }
        return parsedResult;
    }

    /**
     * Maps driving, off_duty, on_duty and sleeper_berth to the labels "Driving", "Off Duty", "On
     * Duty" and "Sleeper Berth"; getDrivingStatusInfo aliases it.
     */
    public HashMap<String, String> parseStatusIcons(JSONObject jsonobject) {
        HashMap<String, String> parsedResult = new HashMap<String, String>();
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            JSONObject json = jsonRes.getJSONObject("status_icons");
            parsedResult.put("Driving", json.getString("driving"));
            parsedResult.put("Off Duty", json.getString("off_duty"));
            parsedResult.put("On Duty", json.getString("on_duty"));
            parsedResult.put("Sleeper Berth", json.getString("sleeper_berth"));
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Fills six datetime and ruleset fields from response.shift_details and three edit values from
     * response itself. The two header keys and form_and_manner_errors are read without being
     * stored, so they only need to be present. A reply without form_and_manner_errors still has
     * all nine fields set, but one without today_header stops before the edit values.
     */
    public ShiftDetailsResponse parseShiftSummary(JSONObject jsonobject) {
        ShiftDetailsResponse parsedResult = new ShiftDetailsResponse();
        try {
            JSONObject jsonRes = jsonobject.getJSONObject("response");
            JSONObject json = jsonRes.getJSONObject("shift_details");
            parsedResult.todayCallDatetime = json.getString("today_call_datetime");
            parsedResult.todayWrapDatetime = json.getString("today_wrap_datetime");
            parsedResult.todayRuleset = json.getString("today_ruleset");
            parsedResult.yesterdayCallDatetime = json.getString("yesterday_call_datetime");
            parsedResult.yesterdayWrapDatetime = json.getString("yesterday_wrap_datetime");
            parsedResult.yesterdayRuleset = json.getString("yesterday_ruleset");
            json.getString("today_header");
            json.getString("yesterday_header");
            parsedResult.editTodayCallTime = jsonRes.getString("edit_today_call_time");
            parsedResult.editTodayWrapTime = jsonRes.getString("edit_today_wrap_time");
            parsedResult.editYesterdayWrapTime = jsonRes.getString("edit_yesterday_wrap_time");
            jsonRes.getString("form_and_manner_errors");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseDvirId(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("dvir_id");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseShiftId(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("shift_id");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseEditLogButton(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("edit_log_button");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    public String parseShiftType(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("shift_type");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Reads response.alert.button_1; getDoNotSubmitText routes here.
     */
    public String parseAlertButton1(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject jResponse = jsonobject.getJSONObject("response");
            JSONObject json = jResponse.getJSONObject("alert");
            parsedResult = json.getString("button_1");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Returns the image reference text as sent; getSignImageUrl routes here.
     */
    public String parseSignImage(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("sign_image");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Returned as text, with "" when absent, unlike parseEnableBack, whose fallback is "1".
     */
    public String parseEnableSkip(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject json = jsonobject.getJSONObject("response");
            parsedResult = json.getString("enable_skip");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    /**
     * Reads source_screen from response.alerts treated as an object, the same shape getRecapAlert
     * expects; getSourceScreen routes here.
     */
    public String parseAlertSourceScreen(JSONObject jsonobject) {
        String parsedResult = "";
        try {
            JSONObject jLogs = jsonobject.getJSONObject("response");
            JSONObject json = jLogs.getJSONObject("alerts");
            parsedResult = json.getString("source_screen");
        } catch (JSONException e) {
            Log.v("Exception", e.toString());
        }
        return parsedResult;
    }

    // The screens read the same keys under further names; each gives its reader above.

    public String getAddProcessType(JSONObject jsonobject) {
        return parseAddProcessType(jsonobject);
    }

    public String getAffectedCallDateTime(JSONObject jsonobject) {
        return parseAffectedCallDatetime(jsonobject);
    }

    public String getCalendarDate(JSONObject jsonobject) {
        return parseCalendarDate(jsonobject);
    }

    /**
     * Returns exactly what getCalendarDate returns, since both call parseCalendarDate.
     */
    public String getCalenderDate(JSONObject jsonobject) {
        return parseCalendarDate(jsonobject);
    }

    public String getCallDateTime(JSONObject jsonobject) {
        return parseCallDatetime(jsonobject);
    }

    public String getCurrentDutyStatus(JSONObject jsonobject) {
        return parseCurrentDutyStatus(jsonobject);
    }

    /**
     * Same result as getCurrentDutyStatus.
     */
    public String getCurrentStatus(JSONObject jsonobject) {
        return parseCurrentDutyStatus(jsonobject);
    }

    public String getDashboardStatus(JSONObject jsonobject) {
        return parseDashboardType(jsonobject);
    }

    public String getDate(JSONObject jsonobject) {
        return parseDate(jsonobject);
    }

    public String getDefaultProduction(JSONObject jsonobject) {
        return parseDefaultProduction(jsonobject);
    }

    public String getDisplayDate(JSONObject jsonobject) {
        return parseDisplayDate(jsonobject);
    }

    public String getDutyStatusCount(JSONObject jsonobject) {
        return parseDutyStatusCount(jsonobject);
    }

    public String getDvirId(JSONObject jsonobject) {
        return parseDvirId(jsonobject);
    }

    public String getEnableBack(JSONObject jsonobject) {
        return parseEnableBack(jsonobject);
    }

    /**
     * Shares parseEnableBack, including its "1" fallback when the key is missing.
     */
    public String getGotoBack(JSONObject jsonobject) {
        return parseEnableBack(jsonobject);
    }

    public String getEnableSkip(JSONObject jsonobject) {
        return parseEnableSkip(jsonobject);
    }

    public String getEndLocation(JSONObject jsonobject) {
        return parseEndLocation(jsonobject);
    }

    public String getEndingOdometer(JSONObject jsonobject) {
        return parseEndingOdometer(jsonobject);
    }

    public String getStartingOdometer(JSONObject jsonobject) {
        return parseStartingOdometer(jsonobject);
    }

    public String getExistingSign(JSONObject jsonobject) {
        return parseExistingSign(jsonobject);
    }

    public String getFromDate(JSONObject jsonobject) {
        return parseFromDate(jsonobject);
    }

    public String getToDate(JSONObject jsonobject) {
        return parseToDate(jsonobject);
    }

    public String getHeading(JSONObject jsonobject) {
        return parseHeading(jsonobject);
    }

    public String getHiddenCallDateTime(JSONObject jsonobject) {
        return parseHdnCallDatetime(jsonobject);
    }

    public String getLastAddedProduction(JSONObject jsonobject) {
        return parseLastAddedProduction(jsonobject);
    }

    /**
     * getLicenceNo, getLicenseNo and getLicenseNumber all return response.license_no.
     */
    public String getLicenceNo(JSONObject jsonobject) {
        return parseLicenseNo(jsonobject);
    }

    public String getLicenseNo(JSONObject jsonobject) {
        return parseLicenseNo(jsonobject);
    }

    public String getLicenseNumber(JSONObject jsonobject) {
        return parseLicenseNo(jsonobject);
    }

    public String getLocation(JSONObject jsonobject) {
        return parseLocation(jsonobject);
    }

    public String getLogBookDate(JSONObject jsonobject) {
        return parseLogbookDate(jsonobject);
    }

    public String getLogCertifyStatus(JSONObject jsonobject) {
        return parseCertifyLogStatus(jsonobject);
    }

    public String getModuleName(JSONObject jsonobject) {
        return parseModuleName(jsonobject);
    }

    public String getNotesCharLimit(JSONObject jsonobject) {
        return parseNotesCharLimit(jsonobject);
    }

    public String getOdometerUnit(JSONObject jsonobject) {
        return parseOdometerUnit(jsonobject);
    }

    public String getPreviousShiftCallDateTime(JSONObject jsonobject) {
        return parsePrevShiftCallDatetime(jsonobject);
    }

    public String getProductionName(JSONObject jsonobject) {
        return parseProductionName(jsonobject);
    }

    public String getPtiType(JSONObject jsonobject) {
        return parsePtiType(jsonobject);
    }

    /**
     * getRuleSetLabel and getRuleSetName return the same response.ruleset text.
     */
    public String getRuleSetLabel(JSONObject jsonobject) {
        return parseRuleset(jsonobject);
    }

    public String getRuleSetName(JSONObject jsonobject) {
        return parseRuleset(jsonobject);
    }

    public String getScreenTitle(JSONObject jsonobject) {
        return parseScreenTitle(jsonobject);
    }

    public String getSelectedRuleSet(JSONObject jsonobject) {
        return parseSelectedRuleset(jsonobject);
    }

    public String getSelectedVehicleType(JSONObject jsonobject) {
        return parseSelectedVehicleType(jsonobject);
    }

    public String getShiftId(JSONObject jsonobject) {
        return parseShiftId(jsonobject);
    }

    public String getShiftType(JSONObject jsonobject) {
        return parseShiftType(jsonobject);
    }

    public String getSignImageUrl(JSONObject jsonobject) {
        return parseSignImage(jsonobject);
    }

    public String getSourceScreen(JSONObject jsonobject) {
        return parseAlertSourceScreen(jsonobject);
    }

    public String getStartTimeFrom(JSONObject jsonobject) {
        return parseStartTimeFrom(jsonobject);
    }

    public String getTableTitle(JSONObject jsonobject) {
        return parseTableTitle(jsonobject);
    }

    public String getTrailerLicense(JSONObject jsonobject) {
        return parseTrailerLicense(jsonobject);
    }

    /**
     * Reads current_date through parseCurrentDate; there is no separate validation key.
     */
    public String getValidationDate(JSONObject jsonobject) {
        return parseCurrentDate(jsonobject);
    }

    public String getVehicleCallDateTime(JSONObject jsonobject) {
        return parseVehicleCallDatetime(jsonobject);
    }

    public String getVerbiage(JSONObject jsonobject) {
        return parseVerbiage(jsonobject);
    }

    public String getWrapDateTime(JSONObject jsonobject) {
        return parseWrapDatetime(jsonobject);
    }

    public String getDefectCharLimit(JSONObject jsonobject) {
        return parseDvirNoteCharLimit(jsonobject);
    }

    public String getDefectNotes(JSONObject jsonobject) {
        return parseDvirNote(jsonobject);
    }

    public String getEditLogButtonText(JSONObject jsonobject) {
        return parseEditLogButton(jsonobject);
    }

    public String getCloseButtonText(JSONObject jsonobject) {
        return parseCloseButton(jsonobject);
    }

    public String getContinueButtonText(JSONObject jsonobject) {
        return parseContinueButton(jsonobject);
    }

    /**
     * Reads the top-level button_1, not the alert's button_1.
     */
    public String getClearButton(JSONObject jsonobject) {
        return parseButton1(jsonobject);
    }

    /**
     * Reads the top-level button_2, not the alert's button_2 that getSubmitEditedLogText returns.
     */
    public String getSubmitButton(JSONObject jsonobject) {
        return parseButton2(jsonobject);
    }

    /**
     * Reads alert_message inside response.alert.
     */
    public String getNoDrivingMessage(JSONObject jsonobject) {
        return parseAlertMessage(jsonobject);
    }

    public String getDoNotSubmitText(JSONObject jsonobject) {
        return parseAlertButton1(jsonobject);
    }

    public String getSubmitEditedLogText(JSONObject jsonobject) {
        return parseAlertButton2(jsonobject);
    }

    public String getSubmissionReason(JSONObject jsonobject) {
        return parseReason(jsonobject);
    }


    /**
     * From here the aliases call inherited ResponseParser readers rather than readers defined in
     * this class. parseHeader and parseAppBarTitle give the same result.
     */
    public String parseHeader(JSONObject jsonobject) {
        return getHeader(jsonobject);
    }

    public String parseAppBarTitle(JSONObject jsonobject) {
        return getHeader(jsonobject);
    }

    /**
     * parseScreenType, parseNextScreen, parseTargetScreen and parseAction all return the inherited
     * getScreenType result for the same reply.
     */
    public String parseScreenType(JSONObject jsonobject) {
        return getScreenType(jsonobject);
    }

    public String parseNextScreen(JSONObject jsonobject) {
        return getScreenType(jsonobject);
    }

    public String parseTargetScreen(JSONObject jsonobject) {
        return getScreenType(jsonobject);
    }

    public String parseAction(JSONObject jsonobject) {
        return getScreenType(jsonobject);
    }

    public String parseShiftDate(JSONObject jsonobject) {
        return getShiftDate(jsonobject);
    }

    public String parseRecapCount(JSONObject jsonobject) {
        return getRecapCount(jsonobject);
    }

    /**
     * The seven names from parseErrorMessage to getSuccessMessage all use the inherited
     * getMessage, not the parseMessage reader defined in this class.
     */
    public String parseErrorMessage(JSONObject jsonobject) {
        return getMessage(jsonobject);
    }

    public String parseStatusMessage(JSONObject jsonobject) {
        return getMessage(jsonobject);
    }

    public String parseMessageText(JSONObject jsonobject) {
        return getMessage(jsonobject);
    }

    public String parseMaintenanceMessage(JSONObject jsonobject) {
        return getMessage(jsonobject);
    }

    public String parseMaintenanceUrl(JSONObject jsonobject) {
        return getMessage(jsonobject);
    }

    public String getStatusMessage(JSONObject jsonobject) {
        return getMessage(jsonobject);
    }

    public String getSuccessMessage(JSONObject jsonobject) {
        return getMessage(jsonobject);
    }

    /**
     * Six names share the inherited getFirstError result.
     */
    public String parseFirstError(JSONObject jsonobject) {
        return getFirstError(jsonobject);
    }

    public String parseErrorText(JSONObject jsonobject) {
        return getFirstError(jsonobject);
    }

    public String parseError(JSONObject jsonobject) {
        return getFirstError(jsonobject);
    }

    public String parseToastMessage(JSONObject jsonobject) {
        return getFirstError(jsonobject);
    }

    public String parseDialogMessage(JSONObject jsonobject) {
        return getFirstError(jsonobject);
    }

    public String getFailureMessage(JSONObject jsonobject) {
        return getFirstError(jsonobject);
    }

    /**
     * Seven names share the inherited getUpdateAvailable result.
     */
    public String parseUpdateAvailable(JSONObject jsonobject) {
        return getUpdateAvailable(jsonobject);
    }

    public String parseUpdateData(JSONObject jsonobject) {
        return getUpdateAvailable(jsonobject);
    }

    public String parseUpdateDetails(JSONObject jsonobject) {
        return getUpdateAvailable(jsonobject);
    }

    public String parseUpdateInfo(JSONObject jsonobject) {
        return getUpdateAvailable(jsonobject);
    }

    public String parseUpdateMessage(JSONObject jsonobject) {
        return getUpdateAvailable(jsonobject);
    }

    public String getUpdateMessage(JSONObject jsonobject) {
        return getUpdateAvailable(jsonobject);
    }

    public String getUpdateUrl(JSONObject jsonobject) {
        return getUpdateAvailable(jsonobject);
    }

    public boolean parseIsCanada(JSONObject jsonobject) {
        return isCanada(jsonobject);
    }

    public Profile parseCustomMessage(JSONObject jsonobject) {
        return getCustomMessage(jsonobject);
    }

    /**
     * getSignatureData and parseSignatureData both return the inherited getRecapSignatureData
     * result.
     */
    public Event getSignatureData(JSONObject jsonobject) {
        return getRecapSignatureData(jsonobject);
    }

    public Event parseSignatureData(JSONObject jsonobject) {
        return getRecapSignatureData(jsonobject);
    }

    public ArrayList<TimeZoneItem> parseTimeZoneList(JSONObject jsonobject) {
        return getTimeZoneList(jsonobject);
    }


    /**
     * The boolean aliases below return the same flags as the readers they call, with false
     * whenever the key or the response object is absent.
     */
    public boolean getHighlightPti(JSONObject jsonobject) {
        return parseMissingPtiFormAndManner(jsonobject);
    }

    public boolean isHighlightPti(JSONObject jsonobject) {
        return parseMissingPtiFormAndManner(jsonobject);
    }

    public boolean isHighlightPTI(JSONObject jsonobject) {
        return parseMissingPtiFormAndManner(jsonobject);
    }

    public boolean getIsEnableCertify(JSONObject jsonobject) {
        return parseCertifyEnabled(jsonobject);
    }

    public boolean isEnableCertify(JSONObject jsonobject) {
        return parseCertifyEnabled(jsonobject);
    }

    public boolean getIsEnableEndShift(JSONObject jsonobject) {
        return parseEndShiftEnabled(jsonobject);
    }

    public boolean isEnableEndShift(JSONObject jsonobject) {
        return parseEndShiftEnabled(jsonobject);
    }

    public boolean getIsVisibleEndShift(JSONObject jsonobject) {
        return parseDisplayEndShiftEnabled(jsonobject);
    }

    public boolean isVisibleEndShift(JSONObject jsonobject) {
        return parseDisplayEndShiftEnabled(jsonobject);
    }

    /**
     * Inherits the trim applied by parseCoDriverRecorded.
     */
    public boolean isCoDriverRecorded(JSONObject jsonobject) {
        return parseCoDriverRecorded(jsonobject);
    }

    /**
     * isEnableFinish and isFinishEnabled share parseEnableFinish, which does not trim.
     */
    public boolean isEnableFinish(JSONObject jsonobject) {
        return parseEnableFinish(jsonobject);
    }

    public boolean isFinishEnabled(JSONObject jsonobject) {
        return parseEnableFinish(jsonobject);
    }

    public boolean isSkipProduction(JSONObject jsonobject) {
        return parseSkipProduction(jsonobject);
    }

    public boolean isTodaysLogButtonEnabled(JSONObject jsonobject) {
        return parseTodaysLogEnabled(jsonobject);
    }

    public boolean isCycleLimitDetailsButtonEnabled(JSONObject jsonobject) {
        return parseCycleLimitDetailsEnabled(jsonobject);
    }


    /**
     * Dispatches to this class's getRecapAlert override, so the single alert is read from
     * response.alerts as an object.
     */
    public Address getAlertPopup(JSONObject jsonobject) {
        return getRecapAlert(jsonobject);
    }

    public Address getCustomDialog(JSONObject jsonobject) {
        return getRecapAlert(jsonobject);
    }

    /**
     * Goes through parseRecapPopups to the inherited list reader, not to parseRecapPopupData.
     */
    public ArrayList<Address> getCustomDialogPopUps(JSONObject jsonobject) {
        return parseRecapPopups(jsonobject);
    }

    public ArrayList<Address> getCustomDialogs(JSONObject jsonobject) {
        return parseRecapPopups(jsonobject);
    }

    public HashMap<String, String> getDrivingStatusInfo(JSONObject jsonobject) {
        return parseStatusIcons(jsonobject);
    }

    /**
     * Returns the thirteen-entry label map from parseShiftButtons.
     */
    public HashMap<String, String> getLogViewServices(JSONObject jsonobject) {
        return parseShiftButtons(jsonobject);
    }

    /**
     * getLogDetailsServices and parseLogDetailsServices share the six-entry trip button map.
     */
    public HashMap<String, String> getLogDetailsServices(JSONObject jsonobject) {
        return parseTripButtons(jsonobject);
    }

    public HashMap<String, String> parseLogDetailsServices(JSONObject jsonobject) {
        return parseTripButtons(jsonobject);
    }

    /**
     * Both seven-day names return the three off-duty button entries under their key names.
     */
    public HashMap<String, String> getSevenDayCheckMenuServices(JSONObject jsonobject) {
        return parseOffDutyButtons(jsonobject);
    }

    public HashMap<String, String> getSevenDayCheckServices(JSONObject jsonobject) {
        return parseOffDutyButtons(jsonobject);
    }

    /**
     * Returns the four edit values read directly under response.
     */
    public HashMap<String, String> getShiftOnOffOptions(JSONObject jsonobject) {
        return parseEditButtons(jsonobject);
    }

    /**
     * getInactiveDashboard and parseInactiveDashboard return the four-label map from
     * parseLogButtons.
     */
    public HashMap<String, String> getInactiveDashboard(JSONObject jsonobject) {
        return parseLogButtons(jsonobject);
    }

    public HashMap<String, String> parseInactiveDashboard(JSONObject jsonobject) {
        return parseLogButtons(jsonobject);
    }

    public ArrayList<DefectItem> getDvirDefects(JSONObject jsonobject) {
        return parseDefectList(jsonobject);
    }

    /**
     * The list holds one TodayLog or none, never a partly parsed log.
     */
    public ArrayList<TodayLog> getFormMannerErrorsToday(JSONObject jsonobject) {
        return parseTodayLogs(jsonobject);
    }

    public ArrayList<YesterdayLog> getFormMannerErrorsYesterday(JSONObject jsonobject) {
        return parseYesterdayLogs(jsonobject);
    }

    /**
     * Empty hour values come back as "N/A".
     */
    public ArrayList<LogEntry> getHoursRemaining(JSONObject jsonobject) {
        return parseHoursRemaining(jsonobject);
    }

    public ArrayList<DotcoItem> getInOutDetails(JSONObject jsonobject) {
        return parseDotcoList(jsonobject);
    }

    public ArrayList<DotcoItem> parseInOutDetails(JSONObject jsonobject) {
        return parseDotcoList(jsonobject);
    }

    /**
     * Returns a non-null Order whose fields may be only partly set.
     */
    public Order getLogDetails(JSONObject jsonobject) {
        return parseDriverInfo(jsonobject);
    }

    public Order parseLogDetails(JSONObject jsonobject) {
        return parseDriverInfo(jsonobject);
    }

    /**
     * Reads production_list with nested carrier data, not the flat productions list that
     * parseProductions reads.
     */
    public ArrayList<ProductionItem> getLogDetailsProduction(JSONObject jsonobject) {
        return parseProductionList(jsonobject);
    }

    public ArrayList<ProductionItem> parseLogDetailsProduction(JSONObject jsonobject) {
        return parseProductionList(jsonobject);
    }

    public ArrayList<TrailerInfo> getLogDetailsTrailer(JSONObject jsonobject) {
        return parseTrailerList(jsonobject);
    }

    public ArrayList<VehicleItem> getLogDetailsVehicle(JSONObject jsonobject) {
        return parseVehicleList(jsonobject);
    }

    public ArrayList<VehicleItem> parseLogDetailsVehicle(JSONObject jsonobject) {
        return parseVehicleList(jsonobject);
    }

    /**
     * May return null when any key of the manual production or its carrier is missing.
     */
    public CarrierRequest getManualProduction(JSONObject jsonobject) {
        return parseManualProduction(jsonobject);
    }

    public ArrayList<String> getMissingLogs(JSONObject jsonobject) {
        return parseMissingLogsData(jsonobject);
    }

    public PrePopData getPrePopData(JSONObject jsonobject) {
        return parsePrepopulatedValues(jsonobject);
    }

    /**
     * Returns the two-value call-time ShiftValidation, or null.
     */
    public ShiftValidation getValidation(JSONObject jsonobject) {
        return parseCallTimeValidation(jsonobject);
    }

    /**
     * getPreviousShiftValidation and getWrapTimeValidation both need all four keys and return null
     * otherwise.
     */
    public ShiftValidation getPreviousShiftValidation(JSONObject jsonobject) {
        return parseWrapTimeValidation(jsonobject);
    }

    public ShiftValidation getWrapTimeValidation(JSONObject jsonobject) {
        return parseWrapTimeValidation(jsonobject);
    }

    /**
     * getProductionItems and getProductionList return the same nested production list.
     */
    public ArrayList<ProductionItem> getProductionItems(JSONObject jsonobject) {
        return parseProductionList(jsonobject);
    }

    public ArrayList<ProductionItem> getProductionList(JSONObject jsonobject) {
        return parseProductionList(jsonobject);
    }

    public ArrayList<PtiItem> getPtiData(JSONObject jsonobject) {
        return parsePtiOptions(jsonobject);
    }

    public ArrayList<PtiItem> getPtiOptions(JSONObject jsonobject) {
        return parsePtiOptions(jsonobject);
    }

    public ArrayList<RuleSet> getRuleSet(JSONObject jsonobject) {
        return parseAllRulesets(jsonobject);
    }

    public ArrayList<RuleSet> getRuleSets(JSONObject jsonobject) {
        return parseAllRulesets(jsonobject);
    }

    public ArrayList<RuleSet> getSuggestedRuleSet(JSONObject jsonobject) {
        return parseSuggestedRulesets(jsonobject);
    }

    /**
     * Only the two headers are filled on this path.
     */
    public ShiftDetails2 getShiftDetails(JSONObject jsonobject) {
        return parseShiftDetails(jsonobject);
    }

    /**
     * Returns the nine-field summary from parseShiftSummary.
     */
    public ShiftDetailsResponse getShiftDetailsResponse(JSONObject jsonobject) {
        return parseShiftSummary(jsonobject);
    }

    /**
     * May return null; see parseTodaysSummary.
     */
    public TodaySummary getTodaysMiles(JSONObject jsonobject) {
        return parseTodaysSummary(jsonobject);
    }

    /**
     * May return null; see parseYesterdaysSummary.
     */
    public YesterdaySummary getYesterdaysMiles(JSONObject jsonobject) {
        return parseYesterdaysSummary(jsonobject);
    }

    /**
     * On success, index 0 holds the select_dropdown placeholder.
     */
    public ArrayList<String> getTravelingRemark(JSONObject jsonobject) {
        return parseTravelRemarks(jsonobject);
    }

    /**
     * getOutsideCity and getOutsideCityObject both read starting_outside_city; only
     * getOutsideCityEndLocation reads the ending one.
     */
    public DutyStatusDetail getOutsideCity(JSONObject jsonobject) {
        return parseStartingOutsideCity(jsonobject);
    }

    public DutyStatusDetail getOutsideCityObject(JSONObject jsonobject) {
        return parseStartingOutsideCity(jsonobject);
    }

    public DutyStatusDetail getOutsideCityEndLocation(JSONObject jsonobject) {
        return parseEndingOutsideCity(jsonobject);
    }

    public ArrayList<VehicleClaim> getVehicleClaimList(JSONObject jsonobject) {
        return parseVehicleDetails(jsonobject);
    }

    /**
     * Returns the DVIR rows from response.dvir_data.
     */
    public ArrayList<DvirItem> getVehicleSelectionData(JSONObject jsonobject) {
        return parseDvirData(jsonobject);
    }

    /**
     * Takes the raw response text, which must be a top-level JSON array.
     */
    public ArrayList<DrivingDutyStatus> parseDutyStatusList(String response) {
        return parseDutyStatusEntries(response);
    }
}
