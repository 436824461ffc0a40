package abbi.io.abbisdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.internal.BaselineLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates a path representation for a specific view
 */
public final class ViewPathInspector extends ViewInspectorBase
{
    /**
     * pathNodes[0] is the tapped view; each later entry is an ancestor that inspectParentView
     * appends as it walks upward.
     */
    public final ElementDescription capture;
    public List<ViewNode> pathNodes = new ArrayList<>();

    /**
     * Captures the specific view's path
     */
    public ViewPathInspector(final View taggedView, final Activity rootScreen, boolean withIndexes)
    {

        final ViewNode firstNode = new ViewNode(taggedView);
        pathNodes.add(firstNode);

        // Walks the parents and fills pathNodes. Returns -1 when no adapter position was resolved.
        int adapterIndex = inspectParentView(taggedView);

        int modifiedAdapterIndex;
        // With indexes, the path is trimmed around the tapped node. Without them, it is cut after
        // the last matchable ancestor.
        if(withIndexes) {
            modifiedAdapterIndex = updatePathForIndex(firstNode, adapterIndex);
        }else{
            modifiedAdapterIndex = findLastMatchIndex();
        }

        // This has to run after the path is built, because it searches for the outermost node.
        Fragment fragment = findSupportFragment(rootScreen);
        String text = ViewUtils.getText(new WeakReference<View>(taggedView));

        // isDialog indicates that the view is a dialog view
        boolean isDialog = false;
        int viewTag = R.id.abbi_CaptureViewsMapperAndTouchListener_onTouch_isOnDialog;

        // A non-null tag must be an Integer, or the cast below throws.
        Object dialogTag = taggedView.getTag(viewTag);

        if (dialogTag != null) {// Check if the view used in a dialog.
            // a positive tag marks a dialog view: 2 is always a dialog,
            // other positive values are checked against the root view
            int dialogId = (int) dialogTag;

            if (dialogId > 0) {
                if(dialogId == 2){
                    isDialog = true;
                }else {
                    isDialog = ViewUtils.isDialogWindow(taggedView.getRootView());
                }
            }


        }



        capture = new ElementDescription(rootScreen, fragment, pathNodes, modifiedAdapterIndex, adapterIndex, text, isDialog);
    }


    /**
     * Returns the first fragment with a view in which the outermost path node is found. Returns
     * null for a non-FragmentActivity or when there are no fragments.
     */
    public final Fragment findSupportFragment(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;

            List<Fragment> fragments = fragmentActivity.getSupportFragmentManager().getFragments();

            if (fragments == null || fragments.size() <= 0) return null;

            final ViewNode firstChunk = pathNodes.get(pathNodes.size()-1);
            for (int i = 0; i < fragments.size(); i++) {
                Fragment f = fragments.get(i);
                if (f != null && f.getView() != null) {
                    View v = firstChunk.findInFragment(activity, f);
                    if (v != null) {
                        return f;
                    }
                }
            }
        }
        return null;
    }

    public ElementDescription getCapture() {
        return capture;
    }


    /**
     * DropDownListView parents, matched by class-name substring, keep the raw index. A static
     * matchable chunk keeps a valid index. A non-static matchable chunk keeps searching further up
     * for an outer adapter.
     */
    public final int resolveAdapterIndex(int index, ViewNode chunk, ViewGroup parent){
        if(parent.getClass().toString().contains("DropDownListView")){
                return index;
        }
        if (chunk.isMatchable() && index != -1 && chunk.isStatic()) {
            return index;
        }
        if (!chunk.isStatic() && chunk.isMatchable()) {
            return inspectParentView(parent);
        }
        return -1;
    }



    /**
     * Without an adapter, a static tapped view keeps a path of just itself. A non-static one keeps
     * the path up to the first static ancestor.
     */
    public final int updatePathForIndex(ViewNode chunk, int adapterIndex){
        boolean isAdapterView = adapterIndex != -1;
        int outputIndex;

        if (chunk.isStatic()) {//staticView or id of static view
            if (isAdapterView) {
                outputIndex = findLastMatchIndex();
            } else {
                pathNodes.clear();
                pathNodes.add(chunk);
                outputIndex = -1;//annulate index
            }

        } else {
            if (isAdapterView) {
                outputIndex = findLastMatchIndex();
            } else {
                //clean all path of adapters relevant things and set persistent view as first chunk
                for (int i = 1; i < pathNodes.size(); i++) {
                    ViewNode current = pathNodes.get(i);
                    if (current.isStatic()) {
                        // Keeps nodes 0..i inclusive; for example, i = 3 leaves four nodes.
                        pathNodes = pathNodes.subList(0, i + 1);
                        break;
                    }
                }
                outputIndex = -1;//annulate index
            }
        }
        return outputIndex;
    }

    /**
     * Recursive. Each parent is appended with the child's index. The walk stops at the first
     * AdapterView, RecyclerView or BottomNavigationItemView parent, or at the root, where it returns -1.
     */
    public final int inspectParentView(View view){
        final ViewParent parent = view.getParent();
        if(!(parent instanceof ViewGroup)){
            return -1;
        }

        final ViewGroup vg = (ViewGroup) parent;

        int index = vg.indexOfChild(view);
        ViewNode pathChunk = new ViewNode(vg, index);
        pathNodes.add(pathChunk);//indicate parent
        if (vg instanceof AdapterView<?>) {

            AdapterView av = (AdapterView) vg;

            // This is the adapter position, not the child index; AdapterView returns -1 when the
            // view is not found.
            int indexOfView = av.getPositionForView(view);
            pathChunk.setType(10);
            return resolveAdapterIndex(indexOfView, pathChunk, vg);


        } else if (RecyclerView.class.isAssignableFrom(vg.getClass())) {
            try {
                pathChunk.setType(20);

                int position = getRecyclerChildPosition(view, vg);
                Logger.log("inspectParentView() position of view inside recycler-adapter: %s", position);
                return resolveAdapterIndex(position, pathChunk, vg);
            } catch (Exception ex) {
                Logger.error("inspectParentView() reflection error: " + ex.getMessage());
            }
        } else if(com.google.android.material.bottomnavigation.BottomNavigationItemView.class.isAssignableFrom(vg.getClass())){
            pathChunk.setType(30);
            // The parent node was just appended, so index 1 always exists here.
            if(!pathNodes.get(0).getClassName().equals(BaselineLayout.class.getCanonicalName())
            && pathNodes.get(1).getClassName().equals(BaselineLayout.class.getCanonicalName())){
                pathNodes.remove(0);
            }
            return vg.indexOfChild(view);
        }

        return inspectParentView(vg);
    }

    public final int getRecyclerChildPosition(View child, ViewGroup parent) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return (int) parent.getClass()
                .getMethod("getChildLayoutPosition", View.class)
                .invoke(parent, child);
    }


    /**
     * loop over pathNodes from the second node, trimming the path after the last matchable chunk
     * @return index of the last matchable chunk
     */
    public final int findLastMatchIndex(){
        int lastMatcherIndex = -1;
        // Example: [view, a matchable, b static] returns 1 and keeps all three nodes.
        for(int i=1; i<pathNodes.size(); i++){
            final ViewNode chunk = pathNodes.get(i);
            if(chunk.isMatchable()){
                lastMatcherIndex = i;
            }else if(lastMatcherIndex != -1 && chunk.isStatic()){//remove all
                pathNodes = pathNodes.subList(0, i+1);
                break;
            }
        }
        return lastMatcherIndex;
    }
}
