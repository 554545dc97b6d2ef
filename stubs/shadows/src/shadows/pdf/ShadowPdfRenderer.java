package shadows.pdf;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for android.graphics.pdf.PdfRenderer, whose native PDF library the host lacks. It
 * reads the file that it is given: the page count and each page's size (in points, from its
 * MediaBox, which a page inherits from its parents) come from the PDF's own page tree, read from
 * the file's plain objects. A file that is no PDF throws an IOException, as the renderer does.
 * Pages open one at a time ({@link ShadowPdfRendererPage}).
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b");
    private static final Pattern ROOT = Pattern.compile("/Root\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern PAGES = Pattern.compile("/Pages\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern KIDS = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]");
    private static final Pattern REFERENCE = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[([^\\]]*)\\]");
    private static final Pattern NODE_OF_PAGES = Pattern.compile("/Type\\s*/Pages\\b");

    @RealObject
    private PdfRenderer renderer;
    private ParcelFileDescriptor input;
    /** Width and height of each page, in points. */
    final List<int[]> sizes = new ArrayList<>();
    PdfRenderer.Page currentPage;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        String file = read(input);
        if (!file.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        Map<String, String> objects = new HashMap<>();
        Matcher object = OBJECT.matcher(file);
        while (object.find()) {
            int end = file.indexOf("endobj", object.end());
            int stream = file.indexOf("stream", object.end());
            if (end < 0) {
                break;
            }
            // Later objects of one number replace earlier ones, as a file's updates do.
            objects.put(object.group(1), file.substring(object.end(), stream >= 0 && stream < end ? stream : end));
        }
        String root = lastGroup(ROOT, file);
        String catalog = root == null ? null : objects.get(root);
        String pages = catalog == null ? null : lastGroup(PAGES, catalog);
        if (pages == null || !addPages(objects, pages, null, 0) || sizes.isEmpty()) {
            throw new IOException("file not in PDF format or corrupted");
        }
    }

    /** Adds the pages under a node of the page tree; false when the tree is broken. */
    private boolean addPages(Map<String, String> objects, String number, int[] inherited, int depth) {
        String node = objects.get(number);
        if (node == null || depth > 32) {
            return false;
        }
        int[] size = inherited;
        Matcher box = MEDIA_BOX.matcher(node);
        if (box.find()) {
            String[] values = box.group(1).trim().split("\\s+");
            if (values.length != 4) {
                return false;
            }
            float[] corners = new float[4];
            for (int i = 0; i < 4; i++) {
                corners[i] = Float.parseFloat(values[i]);
            }
            size = new int[] {Math.round(Math.abs(corners[2] - corners[0])), Math.round(Math.abs(corners[3] - corners[1]))};
        }
        if (!NODE_OF_PAGES.matcher(node).find()) {
            if (size == null) {
                return false;
            }
            sizes.add(size);
            return true;
        }
        Matcher kids = KIDS.matcher(node);
        if (!kids.find()) {
            return false;
        }
        Matcher kid = REFERENCE.matcher(kids.group(1));
        while (kid.find()) {
            if (!addPages(objects, kid.group(1), size, depth + 1)) {
                return false;
            }
        }
        return true;
    }

    @Implementation
    protected int getPageCount() {
        return sizes.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (currentPage != null) {
            throw new IllegalStateException("Current page not closed");
        }
        if (index < 0 || index >= sizes.size()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        // The page's own stand-in takes its size from this renderer.
        currentPage = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, renderer), ClassParameter.from(int.class, index));
        return currentPage;
    }

    /** Closes the renderer and the file that it was given, as the renderer does. */
    @Implementation
    protected void close() {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        input = null;
    }

    private static String read(ParcelFileDescriptor input) throws IOException {
        // The descriptor stays open: the renderer reads it from its start and leaves it to close().
        FileChannel channel = new FileInputStream(input.getFileDescriptor()).getChannel();
        channel.position(0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ByteBuffer buffer = ByteBuffer.allocate(8192);
        while (channel.read(buffer) > 0) {
            bytes.write(buffer.array(), 0, buffer.position());
            buffer.clear();
        }
        return bytes.toString(StandardCharsets.ISO_8859_1);
    }

    private static String lastGroup(Pattern pattern, String text) {
        Matcher matcher = pattern.matcher(text);
        String found = null;
        while (matcher.find()) {
            found = matcher.group(1);
        }
        return found;
    }
}
