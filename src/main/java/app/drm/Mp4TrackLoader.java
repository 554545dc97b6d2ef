package app.drm;

import fg.j_2;

import java.io.IOException;

import l7.f0_2;
import l7.y_2;

import uf.e_2;

import vf.b_2;
import vf.d_2;

/**
 * Wraps every track of an ISO media file so encrypted tracks get a different track type from plain
 * ones.
 */
public class Mp4TrackLoader {
    public static d_2 loadTracks(e_2 source) throws IOException {
        k7.d_2 isoFile = new k7.d_2(source);

        d_2 tracks = new d_2();
        for (f0_2 isoTrack : isoFile.Q().l(f0_2.class)) {
            // The path walks to the scheme box under an "enc." sample entry; tracks without that
            // box yield null and load as plain.
            y_2 sampleEntry = (y_2) j_2.a(isoTrack, "mdia[0]/minf[0]/stbl[0]/stsd[0]/enc.[0]/sinf[0]/schm[0]");
            // Only the "cenc" and "cbc1" schemes pick the encrypted track type; any other scheme
            // falls through to the plain one.
            if (sampleEntry != null && (sampleEntry.t().equals("cenc") || sampleEntry.t().equals("cbc1"))) {
                // Track names are the source name plus the track id in brackets, e.g.
                // "movie.mp4[1]".
                tracks.a(new b_2(source.toString() + "[" + isoTrack.X().B() + "]", isoTrack));
            } else {
                tracks.a(new vf.e_2(source.toString() + "[" + isoTrack.X().B() + "]", isoTrack));
            }
        }

        // Copies a value read from the file's movie header onto the track list after all tracks
        // are added.
        tracks.h(isoFile.Q().Q().v());

        return tracks;
    }

}
