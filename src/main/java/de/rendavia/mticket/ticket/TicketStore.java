package de.rendavia.mticket.ticket;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.TableStore;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.storage.ticket.TicketMetaColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored tickets of the active backend (the ticket_meta table), as ticket metas.
 */
public final class TicketStore extends TableStore<BaseTicketMeta> {
    private TicketStore(DatabaseProvider databaseProvider) {
        super(databaseProvider, "ticket_meta", TicketMetaColumns.TicketColumn.values());
    }

    public static TicketStore getInstance(Context context) {
        return new TicketStore(DatabaseProvider.getInstance(context));
    }

    @Override
    protected boolean isJsonColumn(String column) {
        return column.equals("next_actions") || column.equals("parameters");
    }

    public void store(BaseTicketMeta ticketMeta) {
        ticketMeta.backend_key = BackendManager.getInstance().getKey();
        databaseProvider.getWritableDatabase().insertWithOnConflict(table, null, toValues(ticketMeta),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The tickets whose validity ends after the time (expired false) or by it (expired true), by
     * validity.
     */
    public List<BaseTicketMeta> getTicketMetas(long time, boolean expired) {
        List<BaseTicketMeta> metas = new ArrayList<>();
        for (JsonObject row : query("backend_key = ? AND validity_end " + (expired ? "<= ?" : "> ?"),
                new String[] {BackendManager.getInstance().getKey(), String.valueOf(time)}, "validity_begin")) {
            metas.add(GsonHolder.getGson().fromJson(row, BaseTicketMeta.class));
        }
        return metas;
    }
}
