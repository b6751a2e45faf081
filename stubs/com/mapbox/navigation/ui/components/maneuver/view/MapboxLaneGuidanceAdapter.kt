// Stand-in for the Navigation SDK's MapboxLaneGuidanceAdapter: a lane strip's adapter, one item per lane.
package com.mapbox.navigation.ui.components.maneuver.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.navigation.tripdata.maneuver.model.LaneIndicator
import com.mapbox.navigation.ui.components.databinding.MapboxItemLaneGuidanceLayoutBinding

class MapboxLaneGuidanceAdapter(private val context: Context) :
    RecyclerView.Adapter<MapboxLaneGuidanceAdapter.LaneViewHolder>() {

    private val lanes = mutableListOf<LaneIndicator>()

    // Replaces the lanes rather than appending, as the library does: a strip shows one maneuver.
    fun addLanes(lanes: List<LaneIndicator>) {
        this.lanes.clear()
        this.lanes.addAll(lanes)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LaneViewHolder =
        LaneViewHolder(MapboxItemLaneGuidanceLayoutBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: LaneViewHolder, position: Int) {
        holder.binding.itemLaneGuidance.renderLane(lanes[position])
    }

    override fun getItemCount(): Int = lanes.size

    class LaneViewHolder(val binding: MapboxItemLaneGuidanceLayoutBinding) : RecyclerView.ViewHolder(binding.root)
}
