/*
 * The shared state of the pearl diagram. PerlData is what a pearl offers its neighbours: the
 * progress and line style towards each of them, as LiveData. PerlState holds what PerlView reads
 * when it draws. Its MediatorLiveData fields can be fed from other LiveData sources by whoever
 * builds the state.
 */
package de.talnolor.ui.view.perl

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import talnolor.LineStyle

/** What a pearl hands its neighbours: the progress and line style of the line towards each of them. */
interface PerlData {
    val progressForNext: LiveData<Int>
    val progressForPrevious: LiveData<Int>
    val lineStyleForNext: LiveData<LineStyle>
    val lineStyleForPrevious: LiveData<LineStyle>
}

/**
 * What a [PerlView] draws: the pearl's size and colour, the lines above and below it with their
 * colours and styles, and the progress along them (of live navigation).
 */
open class PerlState {
    /**
     * Pearls are big unless set otherwise; PerlView draws a small one with a smaller radius.
     */
    var size = PerlView.Size.BIG
    val lineColor = MutableLiveData<Int>()
    val upperLineColor = MutableLiveData<Int>()
    val lowerLineColor = MutableLiveData<Int>()
    val upperLineStyle = MediatorLiveData<LineStyle>()
    val lowerLineStyle = MediatorLiveData<LineStyle>()
    val upperProgress = MediatorLiveData<Int>()
    val ownProgress = MediatorLiveData<Int>()
    val lowerProgress = MediatorLiveData<Int>()
}
