/*
 * Returns a new map with one entry keyed RNPermissions, describing that React Native module with
 * the same name as both its name and class name, and all three flags false.
 */
package talnolor;

import com.facebook.react.module.model.ReactModuleInfo;

import java.util.HashMap;
import java.util.Map;

public final class PermissionsModuleInfoProvider implements mhd {
    @Override
    public final Map a( ) {
                HashMap map = new HashMap( );
        String s = "RNPermissions";
        ReactModuleInfo reactModuleInfo = new ReactModuleInfo( s, s, false,
                false, false );
        map.put( s, reactModuleInfo );
        return map;
    }
}
