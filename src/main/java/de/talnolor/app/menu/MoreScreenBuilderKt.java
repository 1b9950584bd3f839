/*
 * Runs the moreScreen builder configuration and converts its groups and entries into
 * MoreScreenGroup and MoreScreenItem lists, keeping the builder order.
 */
package de.talnolor.app.menu;

import de.talnolor.app.menu.navigationactions.MoreScreenAction;
import de.talnolor.data.more.MoreScreenGroup;
import de.talnolor.data.more.MoreScreenItem;

import talnolor.CollectionsHelper;

import java.util.ArrayList;
import java.util.List;

public final class MoreScreenBuilderKt {

	public static final List<MoreScreenGroup> buildMoreScreenItems() {
		MoreScreenBuilder builder = new MoreScreenBuilder();
		MoreScreenConfigKt.moreScreen(builder);
		Iterable<MoreScreenGroupBuilder> groups = builder.getGroups();
		ArrayList<MoreScreenGroup> groupList = new ArrayList<>(
				CollectionsHelper.sizeOrDefault(groups, 10));
		for (MoreScreenGroupBuilder group : groups) {
			int groupTitle = group.getTitle();
			Iterable<MoreScreenItemBuilder> entries = group.getEntries();
			ArrayList<MoreScreenItem> itemList = new ArrayList<>(
					CollectionsHelper.sizeOrDefault(entries, 10));
			for (MoreScreenItemBuilder entry : entries) {
				MoreScreenAction action = entry.getAction();
				// the entry's own title and icon win over those of its action
				int entryTitle = entry.getTitle();
				NavigationAction titleAction = entry.getAction();
				Integer actionTitle = titleAction != null ? titleAction.getTitle() : null;
				// A nonzero entry title wins, then the action's title, then 0; e.g. entry title 0
				// with action title 42 gives 42, and no action at all gives 0.
				int title = entryTitle != 0 ? entryTitle : actionTitle != null ? actionTitle : 0;
				int description = entry.getDescription();
				int entryIcon = entry.getIcon();
				NavigationAction iconAction = entry.getAction();
				Integer actionIcon = iconAction != null ? iconAction.getIcon() : null;
				// Same fallback order as the title: the entry icon if nonzero, else the action
				// icon, else 0.
				int icon = entryIcon != 0 ? entryIcon : actionIcon != null ? actionIcon : 0;
				String appId = entry.getAppId();
				// The last two arguments are always 0 and false for items built here.
				itemList.add(new MoreScreenItem(action, title, description, icon,
						appId, 0, false));
			}
			groupList.add(new MoreScreenGroup(groupTitle, itemList));
		}
		return groupList;
	}
}
