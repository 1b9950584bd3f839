/*
 * Shows a two-column drag-and-drop grid and keeps the view model's current position up to date.
 * Setup must run in lifecycle order: onAttach creates the permission checker, onCreate gets the
 * view model, onCreateView builds the grid and adapter, and onViewCreated wires callbacks and
 * observers to both. Each resume asks for the position again. With location permission it starts a
 * resolver on a new thread; without it, it posts a fallback position. Permission results go to the
 * current resolver and start a new request when fine location is among them.
 */
package talnolor

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.ui.draganddrop.DragAndDropLayoutManager
import de.talnolor.ui.takemethere.view.TakeMeThereView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.RecyclerViewDecorations

/**
 * Fragment for showing drag and drop list.
 */
open class DragAndDropFragment : BaseScreen() {
    lateinit var rootView: View
    var takeMeThereView: TakeMeThereView? = null
    lateinit var viewModel: DragAndDropViewModel
    var positionResolver: CurrentPositionResolver? = null
    /**
     * Set in onAttach, so calling requestCurrentPosition before attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var permissionChecker: LocationPermissionChecker
    lateinit var locationSource: LocationSource

    lateinit var adapter: DragAndDropAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        permissionChecker = LocationPermissionChecker(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment and kept across configuration changes, so
        // showTakeMeThere and the LiveData outlive the view.
        viewModel = ViewModelProvider(this)[DragAndDropViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.haf_view_drag_and_drop_list, container, false)

        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerview_drag_and_drop)

        // The span count of 2 must match the column count given to the spacing decoration below,
        // or the gaps will not line up with the columns.
        val layoutManager = DragAndDropLayoutManager(2)
        layoutManager.recyclerView = recyclerView
        recyclerView.layoutManager = layoutManager

        adapter = DragAndDropAdapter(requireContext())
        recyclerView.adapter = adapter

        // getDimension returns pixels as a float, and toInt truncates it, so 4.5 becomes 4.
        val padding = resources.getDimension(R.dimen.haf_tiny).toInt()

        val isRtl = AppUtils.isRtl(requireContext())
        recyclerView.addItemDecoration(RecyclerViewDecorations.GridSpacesItemDecoration(2, padding, padding, true, isRtl))

        takeMeThereView = rootView.findViewById(R.id.list_take_me_there)

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // This only ever hides the view and never makes it visible again.
        if (takeMeThereView != null && !viewModel.showTakeMeThere) {
            takeMeThereView!!.visibility = View.GONE
        }

        // Runs on every resume, so returning to the screen refreshes the position.
        requestCurrentPosition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is attached only when the view model allows the take-me-there view.
        if (takeMeThereView != null && viewModel.showTakeMeThere) {
            takeMeThereView!!.setListener(
                TakeMeThereCallback(this),
                TakeMeThereTracking(
                    requireContext()
                ),
                "tripplanner"
            )
        }

        // The adapter is created in onCreateView, so this must run after it.
        adapter.positionCallback = PositionCallback()

        // Uses the view lifecycle so the observers are removed when the view is destroyed, not
        // just when the fragment is.
        viewModel.tripsLiveData.observe(viewLifecycleOwner, TakeMeThereObserver(this))

        viewModel.currentPosition.observe(viewLifecycleOwner, CurrentPositionObserver(this))
    }

    fun requestCurrentPosition() {
        if (permissionChecker.areAllPermissionsGranted()) {
            // Each call builds a new resolver and replaces the stored reference. Error and wait
            // dialogs are turned off so the refresh stays silent.
            positionResolver = CurrentPositionResolver(requireActivity(), permissionsRequest, null, viewModel, 0).setShowErrorDialog(false).setShowWaitDialog(false)
            positionResolver!!.startOnNewThread()
        } else {
            // postValue allows this to be called off the main thread.
            viewModel.currentPosition.postValue(LocationUtils.createCurrentPosition(requireContext()))
        }
    }

    override fun onPermissionsResult(result: Map<String?, Boolean?>?) {
        // Only a resolver created by an earlier request is notified.
        if (positionResolver != null) {
            positionResolver!!.onPermissionStateChange(result)
        }

        // Requests the position once if fine location is a key, whether it was granted or denied,
        // because requestCurrentPosition checks permissions again itself.
        for (permission in result!!.keys) {
            if (Manifest.permission.ACCESS_FINE_LOCATION == permission) {
                requestCurrentPosition()
                break
            }
        }
    }

    inner class PositionCallback
}
