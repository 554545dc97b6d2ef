/*
 * Deserializes literal chat server JSON with a plain Gson into the app's reply models and asserts
 * what each model reports. It covers whether a chat list succeeded, the error text and permission
 * of a send, the success and permission of a history, and whether a pushed message counts as
 * pending send. No socket or server is involved; Robolectric only supplies the Android
 * environment.
 */
package com.cybenex.hechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cybenex.hechat.new_models.ChatHistoryResult;
import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.hechat.new_models.MessageListResult;
import com.cybenex.hechat.new_models.SendMessageResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules by which the app reads the chat server's acknowledgements and pushed messages: what
 * replaces the stored chat list, what a refused send or history looks like, and which pushed
 * messages are stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatReplyRulesTest {
    private final Gson gson = new Gson();

    @Test
    public void chatListReplacesTheStoredListOnlyWhenItCarriesNoErrors() {
        assertTrue(gson.fromJson("{\"data\":[],\"errors\":[]}", MessageListResult.class).isSuccessful());
        // A missing errors field must read as failure, so success needs an errors array that is
        // present and empty.
        assertFalse(gson.fromJson("{\"data\":[]}", MessageListResult.class).isSuccessful());
        assertFalse(gson.fromJson("{\"data\":null,\"errors\":[\"Not Authorized\"]}", MessageListResult.class).isSuccessful());
    }

    @Test
    public void aRefusedSendNamesItsReasonAndAClosedRoomIsNotPermitted() {
        SendMessageResponse refused = gson.fromJson("{\"data\":null,\"errors\":[\"Not Authorized: Not participant\"]}",
                SendMessageResponse.class);
        assertFalse(refused.hasNoErrors());
        assertEquals("Not Authorized: Not participant", refused.getError());
        // The errors are empty but canSendAndReceive is false, so an error-free reply can still be
        // refused and the two checks are independent.
        SendMessageResponse closed = gson.fromJson("{\"data\":{\"id\":\"msg-9\"},\"errors\":[],"
                + "\"permission\":{\"canSendAndReceive\":false}}", SendMessageResponse.class);
        assertTrue(closed.hasNoErrors());
        assertFalse(closed.isPermitted());
        // With no permission object, the history is expected to read as permitted.
        ChatHistoryResult history = gson.fromJson("{\"data\":[],\"errors\":[],\"pinnedMessage\":[]}", ChatHistoryResult.class);
        assertTrue(history.isSuccessful() && history.isPermitted());
    }

    @Test
    public void aPushedMessageIsStoredOnlyInARoomThatKeepsItsHistory() {
        // The JSON gives isHistoryEnabled as a number, not a boolean: 1 makes the message pending
        // send and 0 does not.
        assertTrue(gson.fromJson("{\"id\":\"msg-1\",\"isHistoryEnabled\":1}", MessageHistory.class).isPendingSend());
        assertFalse(gson.fromJson("{\"id\":\"msg-1\",\"isHistoryEnabled\":0}", MessageHistory.class).isPendingSend());
    }
}
