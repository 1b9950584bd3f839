/*
 * Gson type token for ArrayList<SavedEntry>, so the list's element type is available to Gson
 * despite erasure.
 */
package talnolor;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class SavedEntryListTypeToken extends TypeToken<ArrayList<SavedEntry>> {
    public SavedEntryListTypeToken() {
    }
}
