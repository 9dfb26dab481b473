/*
 * Stand-in for the phone's SMS gateway. MicroEmulator opens "sms://" URLs through this class;
 * there is no SMS gateway here, so every message it is asked to send is refused and every
 * purchase ends unpaid. Only a test may hand in another gateway.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection {
    /** Null here: no gateway. Tests alone set one. */
    public static ClosedConnection gateway;

    public javax.microedition.io.Connection open(String name) throws IOException {
        if (gateway != null) {
            return gateway.open(name);
        }
        return new MessageConnection() {
            public Message newMessage(String type) {
                return new TextMessage() {
                    public void setPayloadText(String data) {
                    }
                };
            }

            public void send(Message msg) throws IOException {
                throw new IOException("no SMS gateway: " + name + " refused the message");
            }

            public void close() {
            }
        };
    }
}
