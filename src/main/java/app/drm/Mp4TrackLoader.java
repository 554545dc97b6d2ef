/*
 * Parses an MP4 from a mp4parser data source into a Movie holding each track of its movie box,
 * plus the movie header's matrix. Tracks whose encrypted sample entry names the "cenc" or "cbc1"
 * scheme become CENC tracks; every other track is added as a plain track.
 */
package app.drm;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.SchemeTypeBox;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.authoring.CencMp4TrackImplImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Mp4TrackImpl;
import com.googlecode.mp4parser.util.Path;

import java.io.IOException;

public class Mp4TrackLoader {
    public static Movie loadTracks(DataSource source) throws IOException {
        IsoFile isoFile = new IsoFile(source);

        Movie tracks = new Movie();
        for (TrackBox isoTrack : isoFile.getMovieBox().getBoxes(TrackBox.class)) {
            // The path leads from the track's first sample description to its scheme type box;
            // when any step is absent the result is null and the plain branch is taken.
            SchemeTypeBox sampleEntry = Path.getPath(isoTrack, "mdia[0]/minf[0]/stbl[0]/stsd[0]/enc.[0]/sinf[0]/schm[0]");
            if (sampleEntry != null && (sampleEntry.getSchemeType().equals("cenc") || sampleEntry.getSchemeType().equals("cbc1"))) {
                // Each track is named by the source's string form followed by its track id in
                // brackets.
                tracks.addTrack(new CencMp4TrackImplImpl(source.toString() + "[" + isoTrack.getTrackHeaderBox().getTrackId() + "]", isoTrack));
            } else {
                tracks.addTrack(new Mp4TrackImpl(source.toString() + "[" + isoTrack.getTrackHeaderBox().getTrackId() + "]", isoTrack));
            }
        }

        tracks.setMatrix(isoFile.getMovieBox().getMovieHeaderBox().getMatrix());

        return tracks;
    }

}
