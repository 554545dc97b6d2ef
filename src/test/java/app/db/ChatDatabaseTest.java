/*
 * Checks MessageHistoryDao against the app's Room database under Robolectric. Each test writes
 * MessageHistory rows built by message and reads them back through dao. Every DAO call runs on the
 * single worker thread through onDb, which waits for the result, so each test stays sequential.
 * Each test uses its own room id and message ids.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.room.AppDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's Room database stores chat message history: rows are read back by server id and by
 * room (newest first), an id already stored is replaced, and updateMessageId renames only its row.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDatabaseTest {

    // Room refuses blocking queries on the main thread, which is the test thread under Robolectric.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @After
    public void stopWorker() {
        // JUnit creates a new instance for each test, so every test has its own executor, and this
        // stops it. shutdownNow interrupts anything still running.
        worker.shutdownNow();
    }

    @Test
    public void storedMessageIsReadBackByIdAndAsTheRoomsNewest() throws Exception {
        MessageHistory older = message("srv-1a", "room-1", "loc-1a", "hello", "2024-03-01T10:00:00");
        MessageHistory newer = message("srv-1b", "room-1", "loc-1b", "world", "2024-03-01T11:00:00");
        // The newer message is inserted first, so the room check at the end cannot pass just by
        // returning the last row inserted.
        onDb(() -> { dao().insertOrReplaceMessageHistory(newer); dao().insertOrReplaceMessageHistory(older); return null; });

        MessageHistory stored = onDb(() -> dao().getMessageHistory("srv-1a"));
        assertEquals("srv-1a", stored.getId());
        assertEquals("room-1", stored.getRoomId());
        assertEquals("loc-1a", stored.getLocalMessageId());
        assertEquals("hello", stored.getMessage());
        assertEquals("2024-03-01T10:00:00", stored.getSentDate());
        assertEquals("srv-1b", onDb(() -> dao().findMessageHistory("room-1")).getId());
    }

    @Test
    public void secondInsertWithTheSameIdReplacesTheRow() throws Exception {
        onDb(() -> { dao().insertOrReplaceMessageHistory(message("srv-2", "room-2", "loc-2a", "draft", "2024-03-02T10:00:00")); return null; });
        onDb(() -> { dao().insertOrReplaceMessageHistory(message("srv-2", "room-2", "loc-2b", "edited", "2024-03-02T10:00:00")); return null; });

        // A count of 1 shows that the second insert replaced the row instead of adding another.
        assertEquals(1, (int) onDb(() -> dao().getMessageCount("room-2", "9999")));
        MessageHistory stored = onDb(() -> dao().getMessageHistory("srv-2"));
        // The text and local id come from the second insert, so the stored row was overwritten,
        // not kept.
        assertEquals("edited", stored.getMessage());
        assertEquals("loc-2b", stored.getLocalMessageId());
    }

    @Test
    public void updateMessageIdRenamesOnlyTheMatchingRow() throws Exception {
        onDb(() -> {
            dao().insertOrReplaceMessageHistory(message("tmp-3", "room-3", "loc-3a", "mine", "2024-03-03T10:00:00"));
            dao().insertOrReplaceMessageHistory(message("srv-3b", "room-3", "loc-3b", "other", "2024-03-03T09:00:00"));
            dao().updateMessageId("tmp-3", "srv-3a");
            return null;
        });

        // The old id finds no row while the new id finds the same text, so the row was renamed,
        // not copied.
        assertNull(onDb(() -> dao().getMessageHistory("tmp-3")));
        assertEquals("mine", onDb(() -> dao().getMessageHistory("srv-3a")).getMessage());
        // The other room-3 row keeps its own id and local id.
        assertEquals("loc-3b", onDb(() -> dao().getMessageHistory("srv-3b")).getLocalMessageId());
    }

    private static MessageHistoryDao dao() {
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication()).messageHistoryDao();
    }

    private <T> T onDb(Callable<T> work) throws Exception {
        // Future.get blocks until the work is done and rethrows any failure wrapped in an
        // ExecutionException, so a DAO error fails the test.
        return worker.submit(work).get();
    }

    /**
     * Fields not set here keep MessageHistory's defaults.
     */
    private static MessageHistory message(String id, String roomId, String localId, String text, String sentDate) {
        MessageHistory message = new MessageHistory();
        message.setId(id);
        message.setRoomId(roomId);
        message.setLocalMessageId(localId);
        message.setMessage(text);
        message.setSentDate(sentDate);
        return message;
    }
}
