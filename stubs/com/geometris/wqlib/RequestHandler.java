// Stand-in for the Geometris Whereqube SDK (com.geometris.wqlib), which no registry serves: only the members this app calls.
package com.geometris.wqlib;

public interface RequestHandler {
    void onRecv(WherequbeService service, Request request);

    /** A request answered by the Whereqube: its id and the object it carries. */
    class Request {
        private final int requestId;
        private final Object object;

        public Request(int requestId, Object object) {
            this.requestId = requestId;
            this.object = object;
        }

        public int getRequestId() {
            return requestId;
        }

        public Object getObject() {
            return object;
        }
    }
}
