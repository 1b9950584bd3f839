/*
 * Supplies the rows of a ticket list shown in a home-screen widget through RemoteViews.
 * onDataSetChanged refreshes the shared state: the tickets that begin within the next day, capped
 * at MAX_ITEMS, the status visualizer, and whether a login-hint row is shown. getCount and
 * getViewAt then read that state, so onDataSetChanged must run before the first getViewAt, which
 * needs mVisual. When the hint is shown it takes the first row, and every ticket row moves down by
 * one.
 */
package de.rendavia.mticket.services.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.Clock;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.util.SpanStyles;
import de.rendavia.mticket.model.x.WidgetData;
import de.rendavia.mticket.storage.ticket.TicketMetaColumns;
import de.rendavia.mticket.overview.TicketVisualizer;
import de.rendavia.mticket.session.SessionManager;
import de.tickeos.mobile.android.R;

import java.util.Collections;
import java.util.List;

import talnolor.Ticket;

public class TicketsRemoteViewsFactory extends BaseRemoteViewsFactory
{
    public static final String TAG = "TicketsRemoteViewsFactory";

    /**
     * Row cap, passed as the query's limit string, so at most ten tickets are listed.
     */
    public static final int MAX_ITEMS = 10;

    /**
     * Reused for every row; each row's text is copied into a SpannedString before it is handed to
     * RemoteViews, so later edits do not change rows already built.
     */
    public final SpannableStringBuilder mSpanBuilder = new SpannableStringBuilder();
    public TicketMetaColumns mTicketPeer;
    public List<Ticket> mData;
    public TicketVisualizer mVisual;
    /**
     * When true, getCount adds one row and getViewAt shows the login layout at position 0.
     */
    public boolean mLoginHint;

    public TicketsRemoteViewsFactory(Context ctx, AppWidgetPeer peer, WidgetData datas)
    {
        super(ctx, peer, datas);
        mTicketPeer = new TicketMetaColumns(DatabaseProvider.getInstance(mContext));
    }

    @Override
    public int getCount()
    {
        // getCount can be called before any refresh; an empty list then yields a count of 0.
        if (mData == null) mData = Collections.emptyList();
        int count = mData.size();

        if (mLoginHint) {
            ++count;
        }

        return count;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RemoteViews getViewAt(int position)
    {
        // With the hint on, position 0 becomes -1 and gives the login row, and position 1 becomes
        // 0 and gives the first ticket.
        if (mLoginHint) --position;
        if (mLoginHint && position == -1) {
            RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.tickeos_row_widget_login);
            Intent fillIntent = new Intent();
            // Type 1 tells this click apart from ticket-row clicks, which send type 2.
            fillIntent.putExtra(TicketsAppWidgetProvider.EXTRA_TYPE, 1);
            rv.setOnClickFillInIntent(R.id.tv_content, fillIntent);
            return rv;
        }

        RemoteViews rv = super.getViewAt(position);
        Ticket data = mData.get(position);

        rv.setTextViewText(R.id.tv_title, data.getTitle());

        // The description and the validity text are joined by a newline only when both exist; when
        // neither exists the view is hidden.
        if (data.getDescription() != null || data.getValidDatetimeString() != null) {
            SpannableStringBuilder builder = SpanStyles.prepare(mSpanBuilder);

            if (data.getDescription() != null) {
                builder.append(data.getDescription());
            }
            if (data.getValidDatetimeString() != null) {
                if (data.getDescription() != null) {
                    builder.append("\n");
                }
                builder.append(data.getValidDatetimeString());
            }

            // Both styles cover the whole combined text.
            builder.setSpan(SPAN_DESC, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(mSpanTextDesc, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rv.setTextViewText(R.id.tv_description, new SpannedString(builder));
            rv.setViewVisibility(R.id.tv_description, View.VISIBLE);
        } else {
            rv.setViewVisibility(R.id.tv_description, View.GONE);
        }

        long now = Clock.now();

        // ticket has not started, yet
        if (data.getValidityBeginMillis() > now) {
            // Time left until the ticket starts, formatted with the not-yet-valid flag.
            long diff = data.getValidityBeginMillis() - now;

            CharSequence validText = mVisual.getStatusText(diff, false);
            rv.setTextViewText(R.id.tv_status, validText);
            rv.setImageViewResource(R.id.img_status, R.drawable.tickeos_ic_future_ticket);
        }
        // ticket is valid
        else {
            long diff = data.getValidityEndMillis() - now;
            // Fraction of the validity period already used: with begin 0, end 1000 and now 250,
            // diff is 750 and ratio is 1 - 0.75 = 0.25.
            float ratio = 1f - (diff / (float) (data.getValidityEndMillis() - data.getValidityBeginMillis()));

            if (BackendManager.getInstance().isPurchaseHidden()) {
                rv.setViewVisibility(R.id.img_status, View.GONE);
                rv.setImageViewResource(R.id.img_status, R.drawable.ticket_widget_cell_purchase_static_image);
            } else {
                CharSequence validText = mVisual.getStatusText(diff, true);
                rv.setTextViewText(R.id.tv_status, validText);
                rv.setImageViewBitmap(R.id.img_status, mVisual.getStatusBitmap(ratio));
            }
        }

        rv.setViewVisibility(R.id.img_status, View.VISIBLE);
        // Ticket rows never show the buy button.
        rv.setViewVisibility(R.id.btn_buy, View.GONE);

        // Only tickets with a template get a click action, which carries their purchase id.
        if (data.hasTemplate()) {
            Intent fillIntent = new Intent();
            fillIntent.putExtra(TicketsAppWidgetProvider.EXTRA_TYPE,
                    2);
            fillIntent.putExtra(TicketsAppWidgetProvider.EXTRA_TICKET_ID, data.getPurchaseId());
            rv.setOnClickFillInIntent(R.id.tickeos_widget_listrow, fillIntent);
        }

        return rv;
    }

    @Override
    public int getViewTypeCount()
    {
        // One extra type for the login-hint layout, which differs from the base row.
        return super.getViewTypeCount() + 1;
    }

    @Override
    public void onDataSetChanged()
    {
        super.onDataSetChanged();

        // Created on the first refresh; size modes from 3 up use the compact style.
        if (mVisual == null) {
            mVisual = new TicketVisualizer(mContext, mSizeMode >= 3);
        } else {
            mVisual.setCompact(mSizeMode >= 3);
        }

        if (BackendManager.getInstance().isTicketsEnabled()) {
            mData = queryTickets(mTicketPeer);

            // An empty hint string turns the hint off even when the user is logged out.
            mLoginHint = !SessionManager.isLoggedIn(mContext) && mContext.getString(R.string.tickeos_widget_notloggedin_hint).length() > 0;
        } else {
            mData = Collections.emptyList();
            mLoginHint = false;
        }
    }

    public static List<Ticket> queryTickets(TicketMetaColumns ticketPeer)
    {

        // Picks tickets whose validity begins no later than 24 hours from now, which includes
        // tickets that have already started.
        long showUntil = Clock.now() + DateUtils.DAY_IN_MILLIS;
        String select = TicketMetaColumns.TicketColumn.VALIDITY_BEGIN.columnName + " <= " + showUntil;

        return ticketPeer.query(select, null, String.valueOf(MAX_ITEMS), null);
    }
}
