/*
 * Backs a dynamic proxy that negotiates a protocol from a fixed list. Each call is dispatched by
 * method name, return type and argument count. A support check answers true, an unsupported call
 * sets a flag, a protocol query returns the list, a select call picks a protocol and a selected
 * call records one. The chosen protocol and the flag stay in fields for the caller to read after
 * the negotiation.
 */
package talnolor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import androidx.collection.internal.ContainerHelpersKt;

public final class ProxyHandler implements InvocationHandler {

    public final ArrayList s_protocols;
    public String s_selectedProtocol;
    public boolean s_unsupportedCalled;

    public ProxyHandler(ArrayList protocols) {
        s_protocols = protocols;
    }

    @Override
    public final Object invoke(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        String name = method.getName();
        Class rtype = method.getReturnType();
        if (args == null)
            args = ContainerHelpersKt.EMPTY_OBJECTS;
        if (name.equals("supports") && Boolean.TYPE == rtype) {
            return Boolean.TRUE;
        }
        else if (name.equals("unsupported") && Void.TYPE == rtype) {
            s_unsupportedCalled = true;
            return null;
        }
        else if (name.equals("protocols") && args.length == 0) {
            return s_protocols;
        }
        else if ((name.equals("selectProtocol") || name.equals("select"))
                && String.class == rtype && args.length == 1) {
            Object protocols = args[0];
            if (protocols instanceof List) {
                List list = (List) protocols;
                int n = list.size();
                // Returns the first offered protocol that is also in s_protocols. For example,
                // offered [h2, http/1.1] against known [http/1.1] yields http/1.1.
                for (int i = 0; i < n; ++i) {
                    String p = (String) list.get(i);
                    if (s_protocols.contains(p)) {
                        return s_selectedProtocol = p;
                    }
                }
                // With no match it falls back to the first known protocol; an empty s_protocols
                // makes get(0) throw.
                return s_selectedProtocol = (String) s_protocols.get(0);
            }
        }
        else if ((name.equals("protocolSelected") || name.equals("selected"))
                && args.length == 1) {
            s_selectedProtocol = (String) args[0];
            return null;
        }
        // Reached by every other method, and by a select call whose argument is not a List; the
        // call is then made reflectively on this handler itself.
        return method.invoke(this, args);
    }

}
