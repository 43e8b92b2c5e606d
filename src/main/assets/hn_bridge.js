/*
 * hn_bridge.js: the page side of the app bridge, injected by BridgeWebViewClient when a page
 * finishes loading. It gives the page window.HNBridge:
 *   HNBridge.registerHandler(name, function (data, responseCallback) {...})  app calls the page
 *   HNBridge.callHandler(name, data, function (responseData) {...})          page calls the app
 * and fires the document event "HNBridgeReady" once it is in place. Data goes as text (objects
 * are sent as JSON text). Messages to the app go through HNBridgeNative.onPageMessage(json):
 * a call {handlerName, data, callbackId} or an answer {responseId, responseData}; the app sends
 * the same shapes to HNBridge._receiveFromApp(message).
 */
(function () {
    if (window.HNBridge) {
        return;
    }
    var handlers = {};
    var responseCallbacks = {};
    var callbackSeq = 0;

    function toText(value) {
        if (value === undefined || value === null) {
            return null;
        }
        return typeof value === 'string' ? value : JSON.stringify(value);
    }

    function sendToApp(message) {
        window.HNBridgeNative.onPageMessage(JSON.stringify(message));
    }

    window.HNBridge = {
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },

        callHandler: function (name, data, responseCallback) {
            var message = {handlerName: name, data: toText(data)};
            if (typeof responseCallback === 'function') {
                var callbackId = 'js_cb_' + (++callbackSeq);
                responseCallbacks[callbackId] = responseCallback;
                message.callbackId = callbackId;
            }
            sendToApp(message);
        },

        _receiveFromApp: function (message) {
            if (message.responseId) {
                var responseCallback = responseCallbacks[message.responseId];
                delete responseCallbacks[message.responseId];
                if (responseCallback) {
                    responseCallback(message.responseData);
                }
                return;
            }
            var handler = handlers[message.handlerName];
            if (!handler) {
                return;
            }
            var callbackId = message.callbackId;
            handler(message.data, function (responseData) {
                // An app call without callbackId waits for no answer.
                if (callbackId) {
                    sendToApp({responseId: callbackId, responseData: toText(responseData)});
                }
            });
        }
    };

    document.dispatchEvent(new Event('HNBridgeReady'));
})();
