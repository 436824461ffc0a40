package com.velravia.mapp.activity.logs;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.model.DutyStatusDetail;

/**
 * Bottom sheet for an outside-city location: highway, nearest city, milepost, service plaza and
 * intersecting roadway, pre-filled from the detail it opens with. Submit needs the nearest city
 * (callers treat a location as outside-city only when it has one) and hands a new detail to the
 * listener; the one passed in is left unchanged.
 */
public class ChangeOutsideCitySheet extends BottomSheetDialogFragment {

    public interface OutsideCityListener {
        void onCityInfoSubmitted(DutyStatusDetail detail);
    }

    private final DutyStatusDetail detail;
    private final OutsideCityListener listener;

    public ChangeOutsideCitySheet(Context context, DutyStatusDetail detail, OutsideCityListener listener) {
        this.detail = detail != null ? detail : new DutyStatusDetail();
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SheetForm form = new SheetForm(requireContext(), "Outside City");
        int text = InputType.TYPE_CLASS_TEXT;
        EditText highway = form.field("Highway No", detail.highwayNo, text);
        EditText city = form.field("Nearest City", detail.nearestCity, text);
        EditText milepost = form.field("Nearest Milepost", detail.nearestMilepost, text);
        EditText plaza = form.field("Service Plaza Name", detail.servicePlazaName, text);
        EditText roadway = form.field("Nearest Intersecting Roadway", detail.nearestIntersectingRoadway, text);
        Button submit = form.button("Submit");
        SheetForm.enableWhenFilled(submit, city);
        submit.setOnClickListener(v -> {
            DutyStatusDetail result = new DutyStatusDetail();
            result.highwayNo = highway.getText().toString().trim();
            result.nearestCity = city.getText().toString().trim();
            result.nearestMilepost = milepost.getText().toString().trim();
            result.servicePlazaName = plaza.getText().toString().trim();
            result.nearestIntersectingRoadway = roadway.getText().toString().trim();
            listener.onCityInfoSubmitted(result);
            dismiss();
        });
        return form.root;
    }
}
