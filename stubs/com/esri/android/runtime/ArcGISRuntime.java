/* Stand-in for the ArcGIS Runtime SDK's ArcGISRuntime: it keeps the client id. */
package com.esri.android.runtime;

public class ArcGISRuntime {
    private static String clientId;

    public static void setClientId(String clientId) {
        ArcGISRuntime.clientId = clientId;
    }

    public static String getClientId() {
        return clientId;
    }
}
