/*
 * Builds one step of the kids navigation from a journey section. It fills the inherited icon,
 * product, instruction, direction and description, and builds a row of colored product signets for
 * the other products on the journey list. When the KIDS_NAVIGATION_PLATFORM_AT_TOP setting is on,
 * it also builds a separate platform text. The formatter supplies the context and the text pieces.
 */
package talnolor;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Pair;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.utils.ProductResourceProvider;

import java.util.ArrayList;
import java.util.List;

public final class KidsNavigationEntry extends NavigationStep {

	public final de.talnolor.model.JourneySection entry;
	public final KidsNavigationFormatter factory;
	/**
	 * Read once in the constructor. When true, getDescription receives false as its second
	 * argument, and the platform is formatted into platformText instead.
	 */
	public final boolean platformAtTop;

	public KidsNavigationEntry(de.talnolor.model.JourneySection entry, ProductResourceProvider provider, KidsNavigationFormatter factory) {
		this.entry = entry;
		this.factory = factory;
		platformAtTop = MainConfig.instance.getBoolean("KIDS_NAVIGATION_PLATFORM_AT_TOP", false);
		icon = provider.getDrawable();
		product = entry.getJourney().getProduct();
		instruction = factory.context.getString(R.string.haf_kids_navigate_enter_station_instruction, entry.getName());
		direction = entry.getJourney().getDirection();
		description = factory.getDescription(entry, !this.platformAtTop);

		SpannableStringBuilder productNamesStringBuilder = new SpannableStringBuilder();

		de.talnolor.model.JourneyList journeyPassList = entry.getJourney().getJourneyList();
		if (journeyPassList != null) {
			List<de.talnolor.model.Journey> journeyList = journeyPassList.getJourneys();
			List<String> productCodes = new ArrayList<>();
			// The section's own product code is seeded first, so it never gets a signet; only
			// other products on the journey list do.
			productCodes.add(entry.getJourney().getProduct().getIcon().getShortName());

			for (de.talnolor.model.Journey journey : journeyList) {
				de.talnolor.model.Product product = journey.getProduct();
				// Products are compared by icon short name. For example, with own code A, journeys
				// coded A, B, A, C yield the signets B and then C.
				if (!productCodes.contains(product.getIcon().getShortName())) {
					productCodes.add(product.getIcon().getShortName());

					// The separator is added only when text already exists, so the row has no
					// leading space.
					if (productNamesStringBuilder.length() > 0) {
						productNamesStringBuilder.append(" ");
					}

					ProductResourceProvider brandedImage = new ProductResourceProvider(factory.context, product);
					String text = product.getIcon().getShortName();
					NetworkStyle.Builder signetStyle = new NetworkStyle.Builder(factory.context);
					signetStyle.setColors(brandedImage.getBackgroundColor(), brandedImage.getForegroundColor(), brandedImage.getBorderColor());
					signetStyle.backgroundResourceKey = brandedImage.getBackgroundResourceKey();
					signetStyle.boldText = MainConfig.instance.getBoolean("PRODUCT_SIGNETS_BOLD_TEXT", false);
					int paddingHorizontal = factory.context.getResources().getDimensionPixelSize(R.dimen.haf_mini);
					int paddingVertical = factory.context.getResources().getDimensionPixelSize(R.dimen.haf_mini);
					signetStyle.paddingHorizontal = paddingHorizontal;
					signetStyle.paddingVertical = paddingVertical;
					signetStyle.marginVertical = signetStyle.marginHorizontal = 0;

					// The span covers exactly the appended code. For example, after "B " the old
					// length is 2, and appending "C" spans 2 to 3.
					int oldLen = productNamesStringBuilder.length();
					productNamesStringBuilder.append(text);
					productNamesStringBuilder.setSpan(new SignetSpan(factory.context, signetStyle, null), oldLen, productNamesStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		productSignets = productNamesStringBuilder;

		if (this.platformAtTop) {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			if (entry.getDepartureStop().getLocation() != null) {
				ArrayList stopList = KidsNavigationFormatter.getStops(entry);
				// Only an index below the list size is used; any other value leaves the platform
				// text empty.
				int stopIndex = KidsNavigationFormatter.indexOf(stopList, entry.getDepartureStop().getLocation());
				if (stopIndex < stopList.size()) {
					// Each list element is a Pair whose second value is the Stop. A null result
					// from formatPlatform appends nothing.
					Spanned platform = factory.formatPlatform(StopUtils.getPlatform((de.talnolor.model.Stop) ((Pair) stopList.get(stopIndex)).second));
					if (platform != null) {
						builder.append(platform);
					}
				}
			}
			platformText = builder;
		}
	}

	/**
	 * Returns null when the journey has no journey list. Otherwise it returns journeys in list
	 * order, skipping any whose product name plus direction matches an earlier kept journey or the
	 * section's seed key.
	 */
	@Override
	public final List<de.talnolor.model.Journey> getUniqueDepartures() {
		de.talnolor.model.JourneySection section = this.entry;
		de.talnolor.model.JourneyList journeyPassList = section.getJourney().getJourneyList();
		if (journeyPassList == null) {
			return null;
		}

		List<String> priorJourneyNames = new ArrayList<>();
		// The seed uses the section's name rather than a product name. For example, section "S1"
		// towards "X" excludes a journey whose product is "S1" towards "X".
		priorJourneyNames.add(section.getName() + section.getJourney().getDirection());

		List<de.talnolor.model.Journey> result = new ArrayList<>();

		for (de.talnolor.model.Journey journey : journeyPassList.getJourneys()) {
			if (!priorJourneyNames.contains(journey.getProduct().getName() + journey.getDirection())) {
				result.add(journey);
				priorJourneyNames.add(journey.getProduct().getName() + journey.getDirection());
			}
		}

		return result;
	}

	/**
	 * Rebuilds only the description with the same platform setting; signets and platform text stay
	 * as the constructor built them.
	 */
	@Override
	public final void refresh() {
		description = factory.getDescription(entry, !platformAtTop);
	}
}
