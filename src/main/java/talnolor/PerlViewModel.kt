/*
 * Holds the state for one perl; its variant chooses both which neighbour stream drives its own
 * progress and its size. Construction connects ownProgress to that stream. bindFirst and bindLast
 * move the upper and lower progress and line-style mediators from the old neighbour's sources to
 * the current neighbour's. The companion's replaceSource does each of these swaps.
 */
package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import de.talnolor.model.JourneySection
import de.talnolor.model.JourneyState
import de.talnolor.model.Stop
import de.talnolor.ui.view.perl.PerlData
import de.talnolor.ui.view.perl.PerlView

abstract class PerlViewModel(
    val stop: Stop,
    val sectionGroup: SectionGroup?,
    val isShortened: Boolean,
    val timeFormatter: TimeFormatter,
    val variant: Int
) : PerlBaseViewModel() {

    abstract val isCancelled: Boolean

    init {
        // Variants 0 and 1 take progressForPrevious and every other variant takes progressForNext,
        // so variant 2 feeds ownProgress from progressForNext.
        val below =
            (if (currentVariant() != 1 && currentVariant() != 0)
                progressForNext
            else
                progressForPrevious)

        replaceSource(ownProgress, null, below, 0)
    }

    /**
     * Every variant other than 6 gets the big size, and all three progress mediators restart at 0.
     */
    final override fun reset() {
        size = if (currentVariant() == 6)
            PerlView.Size.SMALL
        else
            PerlView.Size.BIG

        lowerProgress.value = 0
        ownProgress.value = 0
        upperProgress.value = 0
    }

    final override fun bindFirst(oldPrevious: PerlData?) {
        // A neighbour that is itself a PerlViewModel counts as absent, so the upper mediators are
        // only detached from the old source and get no new one.
        val previousV = prevV?.let {
            if (it is PerlViewModel)
                null else
                it
        }

        replaceSource(upperProgress, oldPrevious?.progressForNext, previousV?.progressForNext, 0)
        replaceSource(upperLineStyle, oldPrevious?.lineStyleForNext, previousV?.lineStyleForNext, LineStyle.NONE)
    }

    final override fun bindLast(oldNext: PerlData?) {
        val nextV = nextV?.let {
            if (it is PerlViewModel)
                null else
                it
        }

        replaceSource(lowerProgress, oldNext?.progressForPrevious, nextV?.progressForPrevious, 0)
        replaceSource(lowerLineStyle, oldNext?.lineStyleForPrevious, nextV?.lineStyleForPrevious, LineStyle.NONE)
    }

    override fun currentVariant() = variant

    class StopPerl(
        stop: Stop,
        sectionGroup: SectionGroup?,
        isShortened: Boolean,
        timeFormatter: TimeFormatter,
        perlVariant: Int
    ) : PerlViewModel(stop, sectionGroup, isShortened, timeFormatter, perlVariant) {
        override val isCancelled: Boolean
            get() = false
    }

    open class ConnectionSectionPerl(
        val conSection: Section,
        stop: Stop,
        isShortened: Boolean,
        timeFormatter: TimeFormatter
    ) : PerlViewModel(
        stop,
        conSection.details.sectionGroup,
        isShortened,
        timeFormatter,
        if (stop == conSection.departureStop)
            1 else
            if (stop == conSection.arrivalStop)
                2 else
                6
    ) {

        /**
         * Only a JourneySection whose journey is non-null and in state CANCEL counts as cancelled;
         * a null at any step compares unequal to CANCEL and yields false.
         */
        final override val isCancelled
            get() = conSection.let {
                val js = if (it is JourneySection)
                    it
                else
                    null

                js?.let {
                    val journey = it.journey
                    if (journey != null)
                        journey.state else
                        null
                }
            } == JourneyState.CANCEL

        /**
         * With isDeparture true the variant is 1. With false it is 2, unless the arrival stop
         * equals the departure stop, in which case it is 1. It is never 6.
         */
        constructor(
            conSection: Section,
            isDeparture: Boolean,
            isShortened: Boolean,
            timeFormatter: TimeFormatter
        ) : this(
            conSection,
            if (isDeparture)
                conSection.departureStop else
                conSection.arrivalStop,
            isShortened,
            timeFormatter
        )
    }

    companion object {

        /**
         * Detaches [mediator] from [below] and attaches it to [above].
         */
        @JvmStatic
        fun replaceSource(
            mediator: MediatorLiveData<*>,
            below: LiveData<*>?,
            above: LiveData<*>?,
            replacement: Any?
        ) {
            // The old source is removed even when above is null, so passing a null above just
            // detaches the mediator.
            below?.let {
                mediator.removeSource(below)
            }

            if (above != null) {
                val action = SourceChangeHandler(1, mediator, replacement)
                mediator.addSource(above, action)
            }
        }
    }
}
