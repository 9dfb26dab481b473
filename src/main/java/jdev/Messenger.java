package jdev;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/** Sends purchase SMS through the phone's SMS API and grants what a sent purchase buys. */
final class Messenger {
    /** True once a message has gone through. */
    static boolean sent;
    /** 0: the first purchase also sends the code message. */
    static int mode;
    private static Messenger instance;
    private GameApp app;
    private GameField field;

    private Messenger(GameApp gameApp, GameField gameField) {
        this.app = gameApp;
        this.field = gameField;
    }

    static Messenger getInstance(GameApp gameApp, GameField gameField) {
        if (instance == null || instance.field != gameField) {
            instance = new Messenger(gameApp, gameField);
        }
        return instance;
    }

    /**
     * Asks with prompt and sends text to number. A sent message counts in messagesSent and grants
     * grant: below 8 purchases[grant] is set, from 8 on smsCounts[grant - 8] counts one more; a
     * negative grant grants nothing. False when refused or when the message could not go.
     */
    final boolean send(int i, String number, String text, String prompt, int units, int grant) {
        if (!MessageBox.getInstance(this.field).confirm(prompt, 1)) {
            return false;
        }
        try {
            MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
            try {
                TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                message.setPayloadText(text);
                connection.send(message);
            } finally {
                connection.close();
            }
        } catch (Exception e) {
            MessageBox.getInstance(this.field).show(this.app.getText(11, -1), null, 0);
            return false;
        }
        sent = true;
        this.field.messagesSent++;
        this.field.updateTitle(7, true);
        if (grant >= 8) {
            this.app.smsCounts[grant - 8]++;
        } else if (grant >= 0) {
            this.app.purchases[grant] = 1;
        }
        this.app.saveMenu.saveDefault();
        return true;
    }
}
