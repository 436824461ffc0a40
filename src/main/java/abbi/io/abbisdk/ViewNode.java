package abbi.io.abbisdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One node of a view path: the view's class, its id, its index in its parent and, for list
 * containers, the container type (10 adapter view, 20 recycler view, 30 bottom navigation).
 */
public class ViewNode {
    private final String className;
    private final int id;
    private final int index;
    private int type;

    /**
     * The tapped view itself; its index is not used.
     */
    public ViewNode(View view) {
        this(view.getClass().getCanonicalName(), view.getId(), -1, 0);
    }

    /**
     * A parent group, with the index of the child that led to it.
     */
    public ViewNode(ViewGroup group, int index) {
        this(group.getClass().getCanonicalName(), group.getId(), index, 0);
    }

    private ViewNode(String className, int id, int index, int type) {
        this.className = className;
        this.id = id;
        this.index = index;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A node with an id can be found again by that id.
     */
    public boolean isStatic() {
        return id != View.NO_ID;
    }

    /**
     * List containers, whose children are matched by position.
     */
    public boolean isMatchable() {
        return type != 0;
    }

    /**
     * The view of this node inside the fragment, found by id; null for nodes without an id.
     */
    public View findInFragment(Activity activity, Fragment fragment) {
        View root = fragment.getView();
        return root != null && isStatic() ? root.findViewById(id) : null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ViewNode)) return false;
        ViewNode other = (ViewNode) o;
        return id == other.id && index == other.index && type == other.type
                && (className == null ? other.className == null : className.equals(other.className));
    }

    @Override
    public int hashCode() {
        return (className != null ? className.hashCode() : 0) * 31 + id;
    }

    public static JSONArray toJson(List<ViewNode> path) {
        JSONArray array = new JSONArray();
        try {
            for (ViewNode node : path) {
                array.put(new JSONObject().put("class", node.className).put("id", node.id)
                        .put("index", node.index).put("type", node.type));
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return array;
    }

    public static List<ViewNode> fromJson(JSONArray array) {
        List<ViewNode> path = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject node = array.optJSONObject(i);
            if (node != null) {
                path.add(new ViewNode(node.optString("class", null), node.optInt("id", View.NO_ID),
                        node.optInt("index", -1), node.optInt("type")));
            }
        }
        return path;
    }
}
