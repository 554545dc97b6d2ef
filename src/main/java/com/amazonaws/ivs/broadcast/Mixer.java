package com.amazonaws.ivs.broadcast;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Allows control of audio/video input sources for a session/pipeline.
 */
public class Mixer {
    private long sessionHandle;
    private AtomicLong transactionId;
    private HashMap<Long, Runnable> completion;
    private TypedLambda<Boolean> checkThread;

    public Mixer(long sessionHandle, TypedLambda<Boolean> checkThread) {
        this.sessionHandle = sessionHandle;
        this.checkThread = checkThread;
        transactionId = new AtomicLong(0);
        completion = new HashMap<>();
    }

    /**
     * Adds a new slot to the mixer.
     *
     * @param slot {@link BroadcastConfiguration.Mixer.Slot} object
     * @return True if success
     */
    public boolean addSlot(BroadcastConfiguration.Mixer.Slot slot) {
        // The Boolean passed to checkThread differs by call: true for bind, unbind and transition,
        // and false for the queries, addSlot and removeSlot.
        checkThread.op(false);
        return addSlot(sessionHandle, slot);
    }

    /**
     * Associates {@code device} with the slot named {@code slotName}.
     *
     * @param device {@link Device} object
     * @param slotName Name of slot
     * @return True if success
     */
    public boolean bind(Device device, String slotName) {
        if (device == null)
            throw new IllegalArgumentException("Device cannot be null");
        // An invalid slot name returns false before any thread check or native call.
        if (!BroadcastConfiguration.validateSlotName(slotName))
            return false;
        checkThread.op(true);
        return bind(sessionHandle, device.getTag(), device.getDescriptor().type.ordinal(), slotName);
    }

    /**
     * Returns the name of the slot currently associated with the device.
     *
     * @param device [Device] object
     * @return Name of slot
     */
    public String getDeviceBinding(Device device) {
        if (device == null)
            throw new IllegalArgumentException("Device cannot be null");
        checkThread.op(false);
        return getDeviceBinding(sessionHandle, device.getTag());
    }

    /**
     * Return an array listing all slots in the mixer.
     *
     * @return Array of {@link BroadcastConfiguration.Mixer.Slot} objects
     */
    public BroadcastConfiguration.Mixer.Slot[] getSlots() {
        checkThread.op(false);
        return getSlots(sessionHandle);
    }

    /**
     * Removes the selected slot from the mixer.
     *
     * @param slotName Name of slot
     * @return True if success
     */
    public boolean removeSlot(String slotName) {
        if (!BroadcastConfiguration.validateSlotName(slotName))
            return false;
        checkThread.op(false);
        return removeSlot(sessionHandle, slotName);
    }

    /**
     * Transition the selected slot to the new slot configuration over {@code duration}
     * second(s).
     *
     * @param slotName Name of slot
     * @param slot {@link BroadcastConfiguration.Mixer.Slot} object
     * @param duration Duration to transition new slot
     * @param completion Runnable callback
     * @return True if successfully started the transition
     */
    public boolean transition(String slotName, BroadcastConfiguration.Mixer.Slot slot, double duration, Runnable completion) {
        checkThread.op(true);
        // Here the thread check runs before slot name validation, unlike in the other methods. A
        // transition with an invalid name still consumes no transaction id.
        if (!BroadcastConfiguration.validateSlotName(slotName))
            return false;
        // Ids start at 0 and increase by one for each accepted transition. The native side reports
        // completion with this id.
        long transactionId = this.transactionId.getAndIncrement();
        if (completion != null) {
            // The completion is stored before the native call. If the transition fails to start,
            // the entry is removed again.
            this.completion.put(transactionId, completion);
        }
        boolean started = transition(sessionHandle, slotName, slot, duration, transactionId);
        if (!started)
            this.completion.remove(transactionId);
        return started;
    }

    /**
     * Disassociates the given device from the slot currently associated with the device.
     *
     * @param device {@link Device}
     * @return True if success
     */
    public boolean unbind(Device device) {
        if (device == null)
            throw new IllegalArgumentException("Device cannot be null");
        checkThread.op(true);
        return unbind(sessionHandle, device.getTag());
    }

    private String[] getSlotBindings(String slotName) {
        if (!BroadcastConfiguration.validateSlotName(slotName))
            return new String[0];

        checkThread.op(false);
        String[] ret = getSlotBinding(sessionHandle, slotName);
        // A null result from native code is normalised to an empty array.
        if (ret == null)
            ret = new String[]{};
        return ret;
    }

    private void onComplete(final long transactionId) {
        Runnable runnable = completion.get(transactionId);
        if (runnable != null) {
            // The runnable is removed only after it runs, so an exception thrown by the runnable
            // leaves the entry in place.
            runnable.run();
            completion.remove(transactionId);
        }
    }

    private native boolean addSlot(long handle, BroadcastConfiguration.Mixer.Slot slot);
    private native boolean bind(long handle, String source, int sourceType, String slot);
    private native String getDeviceBinding(long handle, String source);
    private native String[] getSlotBinding(long handle, String slot);
    private native BroadcastConfiguration.Mixer.Slot[] getSlots(long handle);
    private native boolean removeSlot(long handle, String slot);
    private native boolean transition(long handle, String slot, BroadcastConfiguration.Mixer.Slot slotConfig, double duration, long transactionId);
    private native boolean unbind(long handle, String source);
}
