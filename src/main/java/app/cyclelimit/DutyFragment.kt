/*
 * Shows a list of CommonCycleLimitDetails, passed in through the fragment's arguments, as a
 * vertical RecyclerView with a custom divider. Everything happens in onCreateView. It inflates the
 * binding, pulls the parcelable list stored under "onDuty", configures the layout manager and
 * divider, and hands the list to LogsAdapter. Arguments must be supplied before the view is built;
 * without them only a toast appears.
 */
package app.cyclelimit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.OnDutyDetailsBinding
import com.velravia.mapp.R
import com.velravia.mapp.ixletro.model.cyclelimitdetails.CommonCycleLimitDetails

class DutyFragment : Fragment() {
    /**
     * Set in onCreateView; any access before the view is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: OnDutyDetailsBinding
    /**
     * Initialized only when an arguments bundle is present, and left unset when the toast is
     * shown.
     */
    private lateinit var dutyDetails: ArrayList<CommonCycleLimitDetails>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        binding = OnDutyDetailsBinding.inflate(inflater, container, false)
        val root = binding.root
        val bundle: Bundle? = arguments
        if (bundle != null) {
            // The list must be stored under "onDuty"; a missing key gives null and the cast
            // throws.
            dutyDetails =
                bundle.getParcelableArrayList<CommonCycleLimitDetails>("onDuty") as ArrayList<CommonCycleLimitDetails>

            // The layout manager must be set for the RecyclerView to lay out any rows; here they
            // stack vertically.
            binding.cycleLimitList.layoutManager = LinearLayoutManager(requireContext())
            val dividerItemDecoration = DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            )
            // If the drawable cannot be loaded, the decoration keeps its default divider.
            ContextCompat.getDrawable(requireContext(), R.drawable.custom_divider1)?.let {
                dividerItemDecoration.setDrawable(
                    it
                )
            };
            binding.cycleLimitList.addItemDecoration(dividerItemDecoration)

            val mRecyclerViewAdapter = LogsAdapter(requireContext(), dutyDetails)
            binding.cycleLimitList.adapter = mRecyclerViewAdapter

        } else{
            // With no arguments bundle, the RecyclerView is returned without a layout manager or
            // adapter and stays empty.
            Toast.makeText(requireContext(),"No data Found",Toast.LENGTH_SHORT).show()
        }

        return root
    }



}
