/*
 * Describes a UI element so it can be found again: its screen, activity and fragment, the view
 * path or XPath to it, its place in an enclosing list, its text, ids and class, and an optional
 * web element inside a page. Descriptions are built from a live view path, from explicit fields,
 * as a copy of another description, or from JSON. toJson writes the keys that the JSON constructor
 * reads. equals compares leniently, ignoring fields that are blank on either side, and hashCode
 * uses only the fields that equals always checks.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElementDescription {
    public String screen;
    public String activityName = null;
    public boolean isInput = false;
    public String fragmentName = null;
    public List<ViewNode> path;
    public int indexOfListInPath;
    public int viewPositionInList;
    /**
     * Description of the enclosing list. The copy constructor copies it deeply, and equals and the
     * JSON form recurse into it.
     */
    public ElementDescription listDescription;
    public String text;
    public HighlightInfo webElement;
    public boolean isOnDialog;
    /**
     * Set to 1 by the default and Activity constructors and to 2 by the field-based constructor;
     * JSON input keeps its own value and falls back to 1.
     */
    public int version;
    public int id;
    public String accessibilityId;
    public String idName;
    public String className;
    public int indexOnParent;
    public ElementXPath xPath;
    /**
     * Boxed so it stays null until setPendingIndex is called; the copy constructor, equals and
     * toJson all leave it out.
     */
    public Integer pendingIndex = null;

    public ElementDescription() {
        version = 1;
    }

    /**
     * A null source leaves every field at its Java default, including version 0. Only
     * listDescription is copied deeply; path, webElement and xPath are the same objects as in the
     * source, so changes to them show in both descriptions.
     */
    public ElementDescription(ElementDescription obj) {
        if (obj != null) {
            screen = obj.getScreen();
            activityName = obj.getActivityName();
            isInput = obj.isInput();
            fragmentName = obj.getFragmentName();
            path = obj.getPath();
            indexOfListInPath = obj.getIndexOfListInPath();
            viewPositionInList = obj.
                    getViewPositionInList();
            if (obj.getListDescription() != null) {
                this.listDescription = new
                        ElementDescription(obj.
                        getListDescription());
            }
            text = obj.getText();
            webElement = obj.getWebElement();
            isOnDialog = obj.isOnDialog();
            version = obj.getVersion();
            id = obj.getId();
            idName = obj.getIdName();
            accessibilityId = obj.getAccessibilityId();
            className = obj.getClassName();
            indexOnParent = obj.getIndexOnParent();
            if (obj.getXPath() != null) {
                this.xPath = obj.getXPath();
            }
        }
    }

    public ElementDescription(Activity activity, Fragment fragment, List<ViewNode> path, int listIndex, int
            viewPosition, String text, boolean isOnDialog) {
        // A null activity throws NullPointerException here; a null fragment is allowed and leaves
        // fragmentName null.
        this.activityName = activity.getClass().getCanonicalName();
        this.fragmentName = fragment != null ? fragment.getClass().getCanonicalName() :
                null;
        this.path = path;
        this.indexOfListInPath = listIndex;
        this.viewPositionInList = viewPosition;
        this.text = text;
        this.isOnDialog = isOnDialog;
        version = 1;
    }

    public ElementDescription(String activity, String fragment, String text,
                              int id, String accessibilityId, String idName,
                              String className, int indexOnParent,
                              boolean isOnDialog, ElementXPath xPath,
                              ElementDescription listDescription,
                              int viewPositionInList) {
        this.id = id;
        this.accessibilityId = accessibilityId;
        this.idName = idName;
        this.className = className;
        this.text = text;
        this.isOnDialog = isOnDialog;
        activityName = activity;
        fragmentName = fragment;
        this.indexOnParent = indexOnParent;
        version = 2;
        this.xPath = xPath;
        this.listDescription = listDescription;
        this.viewPositionInList = viewPositionInList;
    }

    /**
     * Missing keys take org.json defaults: empty strings for text fields, false for flags and 0
     * for numbers. The exceptions are id (-1), version (1) and accessibilityId (null). Any
     * exception is logged, and the fields read before it are kept.
     */
    public ElementDescription(JSONObject json) {
        try {
            screen = json.optString("screen");
            activityName = json.optString("activity");
            isInput = json.optBoolean("isInput");
            fragmentName = json.optString("fragment");
            JSONArray array = json.optJSONArray("path");
            if (array != null) {
                path = ViewNode.fromJson(array);
            }
            indexOfListInPath = json.optInt("indexOfListInPath");
            viewPositionInList = json.optInt("viewPositionInList");
            text = json.optString("text");
            isOnDialog = json.optBoolean("isOnDialog");
            version = json.optInt("version", 1);
            id = json.optInt("id", -1);
            accessibilityId = json.optString("accessibilityId", null);
            idName = json.optString("id_name");
            className = json.optString("class_name");
            indexOnParent = json.optInt("index_on_parent");
            // The web element is stored as a JSON string, matching toJson; an empty string means
            // the description has no web element.
            String webDesc = json.optString("webElemDesc");
            if (!TextUtils.isEmpty(webDesc)) {
                webElement = new HighlightInfo(webDesc, null);
            }
            JSONObject xPathObject = json.optJSONObject("xpath");
            this.xPath = xPathObject != null ? new ElementXPath(xPathObject) : null;
            // Nested list descriptions are parsed recursively through this same constructor.
            JSONObject listDesc = json.optJSONObject("list_desc");
            this.listDescription =
                    listDesc != null ? new ElementDescription(listDesc) : null;
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    public String getAccessibilityId() {
        return accessibilityId;
    }

    public void setPendingIndex(int index) {
        pendingIndex = index;
    }

    public void setWebElement(HighlightInfo webElement) {
        this.webElement = webElement;
    }

    public void setWebElementCallback(
            WebElementResolver.Callback callback) {
        if (webElement != null) {
            webElement.setCallback(callback);
        }
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * True when the other path contains every node of this path, compared with ViewNode.equals. An
     * empty path here matches any non-null path, and a null path on either side gives false.
     */
    public boolean sharesPathWith(ElementDescription other) {
        return other != null && (other.path != null &&
                path != null &&
                (other.path.containsAll(path)));
    }

    public String getActivityName() {
        return activityName;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getClassName() {
        return className;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public int getId() {
        return id;
    }

    public String getIdName() {
        return idName;
    }

    public int getIndexOfListInPath() {
        return indexOfListInPath;
    }

    public Integer getPendingIndex() {
        return pendingIndex;
    }

    /**
     * The web element's own input flag takes precedence over the stored isInput field.
     */
    public boolean isInput() {
        return webElement != null ?
                webElement.isInput() : isInput;
    }

    public ElementDescription getListDescription() {
        return listDescription;
    }

    public List<ViewNode> getPath() {
        return path;
    }

    public String getScreen() {
        return screen;
    }

    public String getText() {
        return text;
    }

    public int getVersion() {
        return version;
    }

    public int getIndexOnParent() {
        return indexOnParent;
    }

    public int getViewPositionInList() {
        return viewPositionInList;
    }

    public HighlightInfo getWebElement() {
        return webElement;
    }

    public ElementXPath getXPath() {
        return xPath;
    }

    /**
     * -1 marks no enclosing list; 0 and above are list indexes.
     */
    public boolean hasListIndex() {
        return indexOfListInPath != -1;
    }

    public boolean isOnDialog() {
        return isOnDialog;
    }

    public boolean hasWebElement() {
        return webElement != null;
    }

    /**
     * A web element can be captured from its page without a live view.
     */
    public boolean isCapturable() {
        return webElement != null;
    }

    /**
     * Each string field is compared only when it is non-empty on both sides, and xPath and
     * listDescription only when they are non-null on both sides, so a blank field matches
     * anything. indexOnParent and isOnDialog must always be equal. Example: className "Button"
     * with text "" against className "Button" with text "OK", both with indexOnParent 2 and not on
     * a dialog, are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ElementDescription)) return false;
        ElementDescription otherDescription = (ElementDescription) obj;
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(otherDescription.getClassName())
                && !className.equals(otherDescription.getClassName()))
            return false;
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(otherDescription.getText()) && !text.equals(otherDescription.getText()))
            return false;
        if (!TextUtils.isEmpty(idName) && !TextUtils.isEmpty(otherDescription.getIdName()) && !idName.equals(otherDescription.getIdName()))
            return false;
        if (xPath != null && otherDescription.getXPath() != null && !xPath.equals(otherDescription.getXPath()))
            return false;
        if (listDescription != null &&
                otherDescription.getListDescription() != null &&
                !listDescription.
                        equals(otherDescription.getListDescription())) {
            return false;
        }
        if (!TextUtils.isEmpty(activityName) && !TextUtils.isEmpty(otherDescription.getActivityName()) && !activityName.equals(otherDescription.getActivityName()))
            return false;
        if (!TextUtils.isEmpty(fragmentName) && !TextUtils.isEmpty(otherDescription.getFragmentName()) && !fragmentName.equals(otherDescription.getFragmentName()))
            return false;
        if (indexOnParent != otherDescription.getIndexOnParent()) return false;
        return isOnDialog == otherDescription.isOnDialog();
    }

    @Override
    public int hashCode() {
        // Built only from the two fields that equals always compares, so equal descriptions hash
        // alike. For example, indexOnParent 2 on a dialog gives 63.
        return 31 * indexOnParent + (isOnDialog ? 1 : 0);
    }

    @Override
    public String toString() {
        return "WMElementDescription {" +
                "mScreen=" + screen + ", mActivityCanonicalName=" + activityName + '\'' +
                ", mIsInput='" + isInput + '\'' +
                ", mFragmentCanonicalName='" + fragmentName + '\'' +
                ", mIndexOfListInPath='" + indexOfListInPath + '\'' +
                ", mViewPositionInList='" + viewPositionInList + '\'' +
                ", mText='" + text + '\'' +
                ", mId='" + id + '\'' +
                ", mAccessibilityId='" + accessibilityId + '\'' +
                ", mIdName='" + idName + '\'' +
                ", mClassName='" + className + '\'' +
                ", mVersion='" + version + '\'' +
                ", mViewIndexOnParent='" + indexOnParent + '\'' +
                '}';
    }

    /**
     * fragment and id_name are written only when non-empty, and path, webElemDesc, xpath and
     * list_desc only when set; the JSON constructor reads any absent key back as the defaults
     * described there. sdk_ver is written but never read back. Errors are logged and the partly
     * filled object is returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("screen", screen);
            json.put("activity", activityName);
            json.put("isInput", isInput);
            if (!TextUtils.isEmpty(fragmentName)) {
                json.put("fragment", fragmentName);
            }
            if (path != null) {
                json.put("path", ViewNode.toJson(path));
            }
            json.put("indexOfListInPath", indexOfListInPath);
            json.put("viewPositionInList", viewPositionInList);
            json.put("text", text);
            if (webElement != null) {
                json.put("webElemDesc", webElement.toJson().toString());
            }
            json.put("isOnDialog", isOnDialog);
            json.put("sdk_ver", SdkCore.getInstance()
                    .getSdkVersion());
            json.put("version", version);
            json.put("id", id);
            if (!TextUtils.isEmpty(idName)) {
                json.put("id_name", idName);
            }
            json.put("accessibilityId", accessibilityId);
            json.put("class_name", className);
            json.put("index_on_parent", indexOnParent);
            if (xPath != null) {
                json.put("xpath", xPath.toJson());
            }
            if (listDescription != null) {
                json.put("list_desc", listDescription.toJson());
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        return json;
    }
}
