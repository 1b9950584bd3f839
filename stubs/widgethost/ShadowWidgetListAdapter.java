/*
 * Serves widget list rows synchronously from the named service's factory, which is created and
 * loaded on first use and reloaded on each change notice.
 */
package widgethost;

import android.content.Intent;
import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the home screen's list of a widget (the rows of a collection widget): the list
 * service that the widget names gives the rows, as on a device, where the service's factory is
 * created (onCreate) and then loaded (onDataSetChanged) before the list asks for rows, and loaded
 * again when the list is told that its data changed. Robolectric's own list adapter skips the
 * loading. Registered in src/test/resources/robolectric.properties.
 */
@Implements(value = RemoteViewsAdapter.class, isInAndroidSdk = false)
public class ShadowWidgetListAdapter {
    @RealObject
    private RemoteViewsAdapter realAdapter;
    private RemoteViewsService.RemoteViewsFactory factory;

    private RemoteViewsService.RemoteViewsFactory factory() {
        if (factory == null) {
            Intent intent = realAdapter.getRemoteViewsServiceIntent();
            try {
                Class<? extends RemoteViewsService> service =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(RemoteViewsService.class);
                factory = Robolectric.buildService(service, intent).create().get().onGetViewFactory(intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            factory.onCreate();
            factory.onDataSetChanged();
        }
        return factory;
    }

    @Implementation
    protected boolean isDataReady() {
        // Always true here, whereas the platform adapter reports readiness only once its service
        // has delivered data.
        return true;
    }

    @Implementation
    protected int getCount() {
        return factory().getCount();
    }

    @Implementation
    protected Object getItem(int position) {
        return factory().getViewAt(position);
    }

    @Implementation
    protected long getItemId(int position) {
        return factory().getItemId(position);
    }

    @Implementation
    protected boolean hasStableIds() {
        return factory().hasStableIds();
    }

    @Implementation
    protected int getItemViewType(int position) {
        // Every row gets type 0 here; the platform adapter assigns types by row layout.
        return 0;
    }

    @Implementation
    protected int getViewTypeCount() {
        return factory().getViewTypeCount();
    }

    @Implementation
    protected boolean isEmpty() {
        return getCount() == 0;
    }

    /**
     * The row, marked as a list's row as the list service marks it, so that its fill-in intent
     * completes the list's click template.
     */
    @Implementation
    protected View getView(int position, View convertView, ViewGroup parent) {
        RemoteViews row = factory().getViewAt(position);
        ReflectionHelpers.callInstanceMethod(row, "addFlags", ReflectionHelpers.ClassParameter.from(int.class,
                ReflectionHelpers.<Integer>getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
        return row.apply(parent.getContext(), parent);
    }

    @Implementation
    protected void notifyDataSetChanged() {
        factory().onDataSetChanged();
        ((DataSetObservable) ReflectionHelpers.getField(realAdapter, "mDataSetObservable")).notifyChanged();
    }
}
