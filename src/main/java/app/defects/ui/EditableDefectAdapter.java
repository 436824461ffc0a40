/*
 * Shows a list of defects as expandable cards, each of which can be selected, given a severity and
 * a note, and have images attached. Every change is written straight back into the TestDefect
 * objects in the list passed in. onCreateViewHolder inflates a card and EditableDefectHolder looks
 * up its views. onBindViewHolder paints the card from the defect's selected, intensity, note and
 * lock flags and installs the click and text listeners. Those listeners run the static
 * onCardClick, onMinorClick and onMajorClick handlers, which change the card and the model
 * together, and updateImages lets a caller swap in a new image list for one row.
 */
package app.defects.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.velravia.mapp.R;
import com.velravia.mapp.ixletro.model.outofservice.Image;
import com.velravia.mapp.ixletro.model.vehicledefectlist.TestDefect;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import dvir.ImageAdapter;
import listeners.AddImageClickListener;

public final class EditableDefectAdapter extends RecyclerView.Adapter<EditableDefectAdapter.EditableDefectHolder> {

    /**
     * Holds the views of one defect card, each looked up once at construction. If any of the
     * twelve ids is missing from the layout, the null check throws, so the layout must contain
     * them all.
     */
    public static final class EditableDefectHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private CardView cardHeader;
        private LinearLayout childLayout;
        private LinearLayout majorLayout;
        private LinearLayout minorLayout;
        private LinearLayout cardLayout;
        private final EditText notesEdit;
        private ImageView checkBox;
        private final ImageView majorIcon;
        private final ImageView minorIcon;
        private RecyclerView imageRecycler;
        private LinearLayout imageContainer;

        public EditableDefectHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View firstInflatedView = itemView.findViewById(R.id.tvDefectName);
            Intrinsics.checkNotNullExpressionValue(firstInflatedView, "itemView.findViewById(R.id.tvDefectName)");
            this.nameView = (TextView) firstInflatedView;
            View secondInflatedView = itemView.findViewById(R.id.cardHeader);
            Intrinsics.checkNotNullExpressionValue(secondInflatedView, "itemView.findViewById(R.id.cardHeader)");
            this.cardHeader = (CardView) secondInflatedView;
            View thirdInflatedView = itemView.findViewById(R.id.llChild);
            Intrinsics.checkNotNullExpressionValue(thirdInflatedView, "itemView.findViewById(R.id.llChild)");
            this.childLayout = (LinearLayout) thirdInflatedView;
            View fourthInflatedView = itemView.findViewById(R.id.llMajor);
            Intrinsics.checkNotNullExpressionValue(fourthInflatedView, "itemView.findViewById(R.id.llMajor)");
            this.majorLayout = (LinearLayout) fourthInflatedView;
            View fifthInflatedView = itemView.findViewById(R.id.llMinor);
            Intrinsics.checkNotNullExpressionValue(fifthInflatedView, "itemView.findViewById(R.id.llMinor)");
            this.minorLayout = (LinearLayout) fifthInflatedView;
            View sixthInflatedView = itemView.findViewById(R.id.llCard);
            Intrinsics.checkNotNullExpressionValue(sixthInflatedView, "itemView.findViewById(R.id.llCard)");
            this.cardLayout = (LinearLayout) sixthInflatedView;
            View seventhInflatedView = itemView.findViewById(R.id.etNotes);
            Intrinsics.checkNotNullExpressionValue(seventhInflatedView, "itemView.findViewById(R.id.etNotes)");
            this.notesEdit = (EditText) seventhInflatedView;
            View eighthInflatedView = itemView.findViewById(R.id.imageViewCheckBox);
            Intrinsics.checkNotNullExpressionValue(eighthInflatedView, "itemView.findViewById(R.id.imageViewCheckBox)");
            this.checkBox = (ImageView) eighthInflatedView;
            View ninthInflatedView = itemView.findViewById(R.id.ivMajor);
            Intrinsics.checkNotNullExpressionValue(ninthInflatedView, "itemView.findViewById(R.id.ivMajor)");
            this.majorIcon = (ImageView) ninthInflatedView;
            View tenthInflatedView = itemView.findViewById(R.id.ivMinor);
            Intrinsics.checkNotNullExpressionValue(tenthInflatedView, "itemView.findViewById(R.id.ivMinor)");
            this.minorIcon = (ImageView) tenthInflatedView;
            RecyclerView firstRecyclerView = itemView.findViewById(R.id.rvImageList);
            Intrinsics.checkNotNullExpressionValue(firstRecyclerView, "itemView.findViewById(R.id.rvImageList)");
            this.imageRecycler = firstRecyclerView;
            LinearLayout firstImageLayout = itemView.findViewById(R.id.llRecylcerView);
            Intrinsics.checkNotNullExpressionValue(firstImageLayout, "itemView.findViewById(R.id.llRecylcerView)");
            this.imageContainer = firstImageLayout;
        }

        public final CardView getCardHeader() {
            return this.cardHeader;
        }

        public final EditText getNotesEdit() {
            return this.notesEdit;
        }

        public final ImageView getCheckBox() {
            return this.checkBox;
        }

        public final ImageView getMajorIcon() {
            return this.majorIcon;
        }

        public final ImageView getMinorIcon() {
            return this.minorIcon;
        }

        public final LinearLayout getCardLayout() {
            return this.cardLayout;
        }

        public final LinearLayout getChildLayout() {
            return this.childLayout;
        }

        public final LinearLayout getMajorLayout() {
            return this.majorLayout;
        }

        public final LinearLayout getMinorLayout() {
            return this.minorLayout;
        }

        public final LinearLayout getImageContainer() {
            return this.imageContainer;
        }

        public final RecyclerView getImageRecycler() {
            return this.imageRecycler;
        }

        public final TextView getNameView() {
            return this.nameView;
        }
    }

    private final Context context;
    private final ArrayList<TestDefect> defectList;
    private final AddImageClickListener addImageClickListener;
    /**
     * Severity code last chosen on any card: "1" for major, "2" for minor, "" for none. Every row
     * shares this one field, so each handler sets it and copies it onto its own defect at once
     * rather than relying on it later.
     */
    private String intensity;
    /**
     * Scratch flag recomputed from the defect at the start of each bind and read again at the end
     * of that same bind.
     */
    private boolean selected;
    private String note;
    private boolean expanded;
    /**
     * Image adapter built by the most recent bind; updateImages pushes new lists into it.
     */
    private ImageAdapter imageListAdapter;

    public EditableDefectAdapter(Context context,
                                 ArrayList<TestDefect> defectList,
                                 AddImageClickListener mOnAddImageClick) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(defectList, "defectList");
        Intrinsics.checkNotNullParameter(mOnAddImageClick, "mOnAddImageClick");
        this.context = context;
        this.defectList = defectList;
        this.addImageClickListener = mOnAddImageClick;
        // Starts with no severity chosen.
        this.intensity = "";
    }

    /**
     * Toggles a card, using the child panel's visibility as its open or closed state. Closing sets
     * the row's selected flag to "0" and clears the shared intensity, but leaves the defect's own
     * intensity as it was. Opening marks the row "1" and defaults it to minor. For example, a
     * collapsed row tapped once ends with selected "1", intensity "2", only the minor icon shown
     * and the minor (left) half orange.
     */
    private static final void onCardClick(EditableDefectHolder holder,
                                          EditableDefectAdapter adapter,
                                          int position,
                                          View view) {
        Intrinsics.checkNotNullParameter(holder, "$holder");
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        if (holder.getChildLayout().getVisibility() == View.VISIBLE) {
            holder.getChildLayout().setVisibility(View.GONE);
            holder.getCardHeader().setElevation(5.0f);
            adapter.expanded = false;
            holder.getCardLayout().setBackgroundResource(R.color.white);
            holder.getCheckBox().setImageResource(R.drawable.ic_rectangle_white_box);
            // Only the selected flag reaches the model here, and a later bind redraws the row as
            // collapsed from it.
            adapter.getDefectList().get(position).setSelected("0");
            holder.getMajorLayout().setBackgroundResource(R.drawable.white_bg_with_right_side_rouneded);
            holder.getMinorLayout().setBackgroundResource(R.drawable.white_bg_with_left_side_rouneded);
            adapter.intensity = "";
        } else {
            holder.getChildLayout().setVisibility(View.VISIBLE);
            adapter.expanded = true;
            holder.getCardHeader().setElevation(0.0f);
            holder.getCardLayout().setBackgroundResource(R.color.GroupSelector_selectedColor);
            holder.getCheckBox().setImageResource(R.drawable.ic_right_symbol_orange_color);
            // Opening always starts at minor; onMajorClick switches it.
            adapter.intensity = "2";
            holder.getMinorLayout().setBackgroundResource(R.drawable.orange_bg_with_left_side_rouneded);
            holder.getMajorLayout().setBackgroundResource(R.drawable.white_bg_with_right_side_rouneded);
            holder.getMajorIcon().setVisibility(View.INVISIBLE);
            holder.getMinorIcon().setVisibility(View.VISIBLE);
            adapter.getDefectList().get(position).setIntensity(adapter.intensity);
            adapter.getDefectList().get(position).setSelected("1");
        }
    }

    /**
     * Sets the row to minor, code "2": shows only the minor icon, turns the left half orange and
     * the right half white, and stores the code on the defect. The selected flag is left alone.
     */
    private static final void onMinorClick(EditableDefectAdapter adapter,
                                           EditableDefectHolder holder,
                                           int position,
                                           View view) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        adapter.intensity = "2";
        holder.getMajorIcon().setVisibility(View.INVISIBLE);
        holder.getMinorIcon().setVisibility(View.VISIBLE);
        holder.getMinorLayout().setBackgroundResource(R.drawable.orange_bg_with_left_side_rouneded);
        holder.getMajorLayout().setBackgroundResource(R.drawable.white_bg_with_right_side_rouneded);
        adapter.getDefectList().get(position).setIntensity(adapter.intensity);
    }

    /**
     * Mirror of onMinorClick for major, code "1": the right half turns orange, only the major icon
     * shows, and "1" is stored on the defect.
     */
    private static final void onMajorClick(EditableDefectAdapter adapter,
                                           EditableDefectHolder holder,
                                           int position,
                                           View view) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        adapter.intensity = "1";
        holder.getMajorIcon().setVisibility(View.VISIBLE);
        holder.getMinorIcon().setVisibility(View.INVISIBLE);
        holder.getMajorLayout().setBackgroundResource(R.drawable.orange_bg_with_right_side_rouneded);
        holder.getMinorLayout().setBackgroundResource(R.drawable.white_bg_with_left_side_rouneded);
        adapter.getDefectList().get(position).setIntensity(adapter.intensity);
    }

    /**
     * Returns the list given to the constructor itself, so callers see each edit made through the
     * cards.
     */
    public final ArrayList<TestDefect> getDefectList() {
        return this.defectList;
    }

    @Override
    public void onBindViewHolder(EditableDefectHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Marks the holder non-recyclable, so RecyclerView does not hand these views to another
        // position and the listeners and state set below stay with this row.
        holder.setIsRecyclable(false);
        holder.getNameView().setText(this.defectList.get(position).getName());
        // A row counts as selected only when its flag is exactly "1"; getSelected must not return
        // null.
        this.selected = this.defectList.get(position).getSelected().contentEquals("1");
        // On locked rows each editable part is disabled and no card click listener is set, so the
        // card cannot be toggled. The minor and major halves still get listeners below, but a
        // disabled view does not deliver clicks.
        if (Intrinsics.areEqual(this.defectList.get(position).is_locked(), "1")) {
            holder.getCardLayout().setEnabled(false);
            holder.getChildLayout().setEnabled(false);
            holder.getMajorLayout().setEnabled(false);
            holder.getMinorLayout().setEnabled(false);
            holder.getNotesEdit().setEnabled(false);
            // A locked row hides its image strip when the list holds exactly one entry equal to
            // Image("", true), and shows it otherwise. Unlocked rows keep the strip's visibility
            // from the layout.
            if (this.defectList.get(position).getImage_list().size() == 1 &&
                this.defectList.get(position).getImage_list().contains(new Image("", true))) {
                holder.getImageContainer().setVisibility(View.GONE);
            } else {
                holder.getImageContainer().setVisibility(View.VISIBLE);
            }
        } else {
            holder.getCardLayout().setEnabled(true);
            holder.getChildLayout().setEnabled(true);
            holder.getMajorLayout().setEnabled(true);
            holder.getMinorLayout().setEnabled(true);
            holder.getNotesEdit().setEnabled(true);
            holder.getCardLayout().setOnClickListener(v -> onCardClick(holder, this, position, v));
        }
        String lockedFlag = this.defectList.get(position).is_locked();
        // A null lock flag reaches the image adapter as an empty string.
        String is_locked = (lockedFlag != null ? lockedFlag : "");
        // Flexbox options for the image grid
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this.context);
        // Images flow in rows that wrap, centred along both axes.
        layoutManager.setJustifyContent(JustifyContent.CENTER);
        layoutManager.setAlignItems(AlignItems.CENTER);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        // A new layout manager and image adapter are built on every bind, each over this defect's
        // own image list.
        holder.getImageRecycler().setLayoutManager(layoutManager);
        this.imageListAdapter = new ImageAdapter(this.defectList.get(position).getImage_list(),
            this.addImageClickListener,
            this.context,
            is_locked);
        holder.getImageRecycler().setAdapter(this.imageListAdapter);
        holder.getMinorLayout().setOnClickListener(v -> onMinorClick(this, holder, position, v));
        holder.getMajorLayout().setOnClickListener(v -> onMajorClick(this, holder, position, v));
        // Copies each change in the notes field into the defect's note, so the model holds the
        // current text with no separate save step.
        holder.getNotesEdit().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditableDefectAdapter.this.note = String.valueOf(s);
                getDefectList().get(position).setNote(String.valueOf(s));
            }
        });
        // Selected rows open with their child panel, orange tick and flat header, then show the
        // stored severity. "" leaves both halves white and both icons hidden, "1" highlights major
        // and "2" highlights minor. Any other code leaves the halves as the layout drew them.
        if (this.selected) {
            holder.getCardLayout().setBackgroundResource(R.color.GroupSelector_selectedColor);
            holder.getCheckBox().setImageResource(R.drawable.ic_right_symbol_orange_color);
            holder.getChildLayout().setVisibility(View.VISIBLE);
            holder.getCardHeader().setElevation(0.0f);
            holder.getCardHeader().setCardBackgroundColor(Color.parseColor("#FFFBF9"));
            switch (this.defectList.get(position).getIntensity()) {
                case "":
                    holder.getMajorIcon().setVisibility(View.INVISIBLE);
                    holder.getMinorIcon().setVisibility(View.INVISIBLE);
                    holder.getMinorLayout().setBackgroundResource(R.drawable.white_bg_with_left_side_rouneded);
                    holder.getMajorLayout().setBackgroundResource(R.drawable.white_bg_with_right_side_rouneded);
                    break;
                case "1":
                    holder.getMajorIcon().setVisibility(View.VISIBLE);
                    holder.getMinorIcon().setVisibility(View.INVISIBLE);
                    holder.getMajorLayout().setBackgroundResource(R.drawable.orange_bg_with_right_side_rouneded);
                    holder.getMinorLayout().setBackgroundResource(R.drawable.white_bg_with_left_side_rouneded);
                    break;
                case "2":
                    holder.getMajorIcon().setVisibility(View.INVISIBLE);
                    holder.getMinorIcon().setVisibility(View.VISIBLE);
                    holder.getMinorLayout().setBackgroundResource(R.drawable.orange_bg_with_left_side_rouneded);
                    holder.getMajorLayout().setBackgroundResource(R.drawable.white_bg_with_right_side_rouneded);
                    break;
            }
            // The note is restored only when it is non-empty. The watcher is already attached, so
            // this setText also runs onTextChanged and writes the same text back to the defect.
            CharSequence charSequence = this.defectList.get(position).getNote();
            if (!(charSequence == null || charSequence.length() == 0)) {
                holder.getNotesEdit().setText(this.defectList.get(position).getNote());
            }
        } else {
            // Unselected rows are drawn collapsed, with an empty box and both halves white.
            holder.getChildLayout().setVisibility(View.GONE);
            holder.getCardLayout().setBackgroundResource(R.color.white);
            holder.getCheckBox().setImageResource(R.drawable.ic_rectangle_white_box);
            holder.getMajorLayout().setBackgroundResource(R.drawable.white_bg_with_right_side_rouneded);
            holder.getMinorLayout().setBackgroundResource(R.drawable.white_bg_with_left_side_rouneded);
        }
    }

    @Override
    public EditableDefectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the card itself.
        View defectLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_defect_list_layout,
            parent,
            false);
        Intrinsics.checkNotNullExpressionValue(defectLayout, "defectLayout");
        return new EditableDefectHolder(defectLayout);
    }

    /**
     * Replaces the image list and the existing-image list of the defect at index, gives the new
     * list to imageListAdapter, then refreshes both adapters. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public final void updateImages(ArrayList<Image> imgUrlList,
                                   int position,
                                   int index,
                                   ArrayList<String> existingImages) {
        Intrinsics.checkNotNullParameter(imgUrlList, "imgUrlList");
        Intrinsics.checkNotNullParameter(existingImages, "existingImages");
        this.defectList.get(index).setImage_list(imgUrlList);
        this.defectList.get(index).setExisting_images(existingImages);
        // imageListAdapter is set only by onBindViewHolder, so call this only after at least one
        // row has been bound.
        this.imageListAdapter.setImages(imgUrlList);
        // Rebinding every row rebuilds each row's image adapter from its defect, so the new list
        // shows even on a row other than the one last bound.
        notifyDataSetChanged();
        imageListAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.defectList.size();
    }
}
