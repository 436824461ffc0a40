/*
 * Joins Parcelable and SummaryModel into one type and adds no members of its own.
 */
package scan;

import android.os.Parcelable;

import summary.SummaryModel;

public interface RecognizerResultParcel extends Parcelable, SummaryModel {
}
