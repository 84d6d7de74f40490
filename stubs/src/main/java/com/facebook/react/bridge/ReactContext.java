// Stand-in for React Native's com.facebook.react.bridge.ReactContext (the JS engine cannot run on the JVM, so a plain Java stand-in).
// getJSModule returns a proxy that keeps each call (method name, then its arguments) in getJSModuleCalls()
// instead of sending it to JavaScript.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactContext extends ContextWrapper {

    private final List<Object[]> mJSModuleCalls = Collections.synchronizedList(new ArrayList<Object[]>());

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    if ("equals".equals(method.getName())) {
                        return proxy == args[0];
                    }
                    if ("hashCode".equals(method.getName())) {
                        return System.identityHashCode(proxy);
                    }
                    return jsInterface.getName();
                }
                int n = args == null ? 0 : args.length;
                Object[] call = new Object[n + 1];
                call[0] = method.getName();
                if (n > 0) {
                    System.arraycopy(args, 0, call, 1, n);
                }
                mJSModuleCalls.add(call);
                return null;
            }
        };
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface}, handler));
    }

    /** The calls made on JS modules so far, each as {method name, arguments...}. */
    public List<Object[]> getJSModuleCalls() {
        synchronized (mJSModuleCalls) {
            return new ArrayList<>(mJSModuleCalls);
        }
    }
}
