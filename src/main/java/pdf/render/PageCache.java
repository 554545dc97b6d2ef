/*
 * Keeps rendered page bitmaps for the PDF viewer and recycles their Android bitmaps when it evicts
 * them. Pages in use sit in activeQueue, and recycleActive moves them to idleQueue. trimCache
 * frees idle pages before active ones to keep both queues under one size limit, and reusePage can
 * pull a matching idle page back into use. cachedPages is a separate list with oldest-first
 * eviction. The two queues are guarded by lock; cachedPages is guarded by its own monitor.
 */
package pdf.render;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

import app.pdf.PageBitmap;
import app.pdf.layout.ViewerDefaults;

public class PageCache {

    /**
     * Orders bitmaps by angle, so each queue's head, the next one polled by trimCache, is the one
     * with the smallest angle.
     */
    public final PageComparator comparator = new PageComparator();

    public final PriorityQueue<PageBitmap> activeQueue = new PriorityQueue<>(ViewerDefaults.ScrollDefaults.thumbnailSize, comparator);
    public final PriorityQueue<PageBitmap> idleQueue = new PriorityQueue<>(ViewerDefaults.ScrollDefaults.thumbnailSize, comparator);
    public final List<PageBitmap> cachedPages = new ArrayList<>();

    // Guards both queues
    public final Object lock = new Object();


    public static PageBitmap findInQueue(PriorityQueue<PageBitmap> queue, PageBitmap wanted) {
        for (PageBitmap bitmap : queue) {
            if (bitmap.equals(wanted)) return bitmap;
        }
        return null;
    }


    public final void addUnique(Collection<PageBitmap> queue, PageBitmap newBitmap) {
        for (PageBitmap bitmap : queue) {
            if (bitmap.equals(newBitmap)) {
                // A bitmap equal to one already held is recycled at once and not added, so the
                // caller must not draw it afterwards.
                newBitmap.getBitmap().recycle();
                return;
            }
        }
        queue.add(newBitmap);
    }

    /**
     * Puts the bitmap on the active queue after trimming the cache.
     */

    public void addActive(PageBitmap bitmap) {
        synchronized (lock) {
            // Trimming first leaves at most the limit minus one entries, so after the offer the
            // two queues together hold no more than the limit.
            trimCache();
            activeQueue.offer(bitmap);
        }
    }

    public void addCached(PageBitmap bitmap) {
        synchronized (cachedPages) {
            // Drops from index 0, the oldest entry, until there is room; if the limit were 3 and
            // three pages were held, one is freed before the add.
            while (cachedPages.size() >= ViewerDefaults.ScrollDefaults.dragThreshold) {
                cachedPages.remove(0).getBitmap().recycle();
            }
            addUnique(cachedPages, bitmap);
        }
    }

    public boolean hasPage(int page, RectF pageRelativeBounds) {
        PageBitmap pb = new PageBitmap(page, null, pageRelativeBounds, true, 0);
        synchronized (cachedPages) {
            for (PageBitmap bitmap : cachedPages) {
                if (bitmap.equals(pb)) return true;
            }
        }
        return false;
    }

    public List<PageBitmap> getAllPages() {
        synchronized (lock) {
            List<PageBitmap> bitmaps = new ArrayList<>(idleQueue);
            bitmaps.addAll(activeQueue);
            return bitmaps;
        }
    }

    public List<PageBitmap> getCachedPages() {
        synchronized (cachedPages) {
            // Returns the live list rather than a copy, so later adds and evictions show through
            // it.
            return cachedPages;
        }
    }

    /**
     * Recycles bitmaps, idle ones first, until both queues together are below the cache size.
     */
    public final void trimCache() {
        synchronized (lock) {
            // With a limit of 3, two active and two idle pages: both idle pages are polled (total
            // 4, then 3), and the loop stops at 2. Only when idle pages run out does the second
            // loop start freeing active ones.
            while (activeQueue.size() + idleQueue.size() >= ViewerDefaults.ScrollDefaults.thumbnailSize
                    && !idleQueue.isEmpty()) {
                PageBitmap head = idleQueue.poll();
                head.getBitmap().recycle();
            }
            while (activeQueue.size() + idleQueue.size() >= ViewerDefaults.ScrollDefaults.thumbnailSize
                    && !activeQueue.isEmpty()) {
                PageBitmap head = activeQueue.poll();
                head.getBitmap().recycle();
            }
        }
    }

    public void recycleActive() {
        synchronized (lock) {
            // Bitmaps are not recycled here; they only become the first candidates for the next
            // trim.
            idleQueue.addAll(activeQueue);
            activeQueue.clear();
        }
    }

    public void clearAll() {
        synchronized (lock) {
            for (PageBitmap bitmap : idleQueue) {
                bitmap.getBitmap().recycle();
            }
            idleQueue.clear();

            for (PageBitmap bitmap : activeQueue) {
                bitmap.getBitmap().recycle();
            }
            activeQueue.clear();
        }
        synchronized (cachedPages) {
            for (PageBitmap bitmap : cachedPages) {
                bitmap.getBitmap().recycle();
            }
            cachedPages.clear();
        }
    }

    /**
     * Moves a matching bitmap from the idle queue back to the active queue.
     * Returns whether a matching bitmap is in either queue.
     */
    public boolean reusePage(int page, RectF pageRelativeBounds, int angle) {
        PageBitmap pb = new PageBitmap(page, null, pageRelativeBounds, false, 0);
        synchronized (lock) {
            PageBitmap found = findInQueue(idleQueue, pb);
            if (found == null) {
                return findInQueue(activeQueue, pb) != null;
            }
            idleQueue.remove(found);
            // The angle is set before the offer because a PriorityQueue places an element by its
            // key on insertion and does not reorder it if the key changes later.
            found.setAngle(angle);
            activeQueue.offer(found);
            return true;
        }
    }

    public class PageComparator implements Comparator<PageBitmap> {
        @Override
        public int compare(PageBitmap lhs, PageBitmap rhs) {
            if (lhs.getAngle() == rhs.getAngle()) {
                return 0;
            }
            if (lhs.getAngle() > rhs.getAngle()) {
                return 1;
            }
            return -1;
        }
    }
}
