// Stand-in for the Digi WVA SDK (com.digi.wva), which no registry serves: only the members this app calls.
package com.digi.wva.async;

public class FaultCodeEvent {
    private final Response response;

    public FaultCodeEvent(String value) {
        response = new Response(value);
    }

    public Response getResponse() {
        return response;
    }

    /** The fault code as the device reports it. */
    public static class Response {
        private final String value;

        Response(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
