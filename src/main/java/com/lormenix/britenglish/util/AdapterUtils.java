/*
 * Finds, in a class's episode list, the last media item whose getPrevComplete() is true, and packs
 * its day, id, title and a script flag into a parcelable LockMediaInfo. Both lockMediaInfoAdapter
 * overloads run the same backward scan, one over a SeasonClass and one over a TeacherClass, and
 * both call scriptCollected to fill the flag. When no media matches, they fall back to the first
 * media of the first episode. On missing data they return a default info with id -1 and day 0.
 */
package com.lormenix.britenglish.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormenix.britenglish.data.Episode;
import com.lormenix.britenglish.data.EpisodeMedia;
import com.lormenix.britenglish.data.SeasonClass;
import com.lormenix.britenglish.data.TeacherClass;

import java.util.List;
import java.util.ListIterator;

import lombok.Data;

public class AdapterUtils {
    /**
     * 뒤에서부터 prevComplete인 마지막 미디어를 찾아 잠금해제 정보를 만드는 함수.
     * 없으면 첫 에피소드의 첫 미디어를 사용함.
     *
     * @param seasonClass 시즌클래스 인스턴스
     * @return 잠금해제된 마지막 미디어의 정보
     */
    public static LockMediaInfo lockMediaInfoAdapter(SeasonClass seasonClass) {
        // A null class or a null episode list yields the default info (id -1, day 0, flag false),
        // so callers always get an object back, never null.
        if (seasonClass == null || seasonClass.getEpisodes() == null) {
            return new LockMediaInfo(0, -1, "", false);
        }

        List<Episode> episodes = seasonClass.getEpisodes();
        int size = episodes.size();

        // Both loops start their iterators at the list size and walk backward with previous(), so
        // the first match is the latest media in the latest episode. For example, episodes [A: m1
        // true, m2 false] and [B: m3 null] check m3, then m2, then m1, and return m1.
        for (ListIterator<Episode> episodesItr = episodes.listIterator(size); episodesItr.hasPrevious(); ) {
            Episode episode = episodesItr.previous();
            // Null episodes and episodes without a media list are passed over, so the scan moves
            // on to the episode before them.
            if (episode == null || episode.getMedias() == null) {
                continue;
            }

            List<EpisodeMedia> medias = episode.getMedias();
            int mediaSize = medias.size();

            for (ListIterator<EpisodeMedia> mediasItr = medias.listIterator(mediaSize); mediasItr.hasPrevious(); ) {
                EpisodeMedia episodeMedia = mediasItr.previous();
                // A null Boolean counts as false, so the value is never unboxed while null.
                if (episodeMedia.getPrevComplete() == null ? false : episodeMedia.getPrevComplete()) {
                    return new LockMediaInfo(episodeMedia.getTday(), episodeMedia.getId(), episodeMedia.getTitle(), scriptCollected(episodeMedia));
                }
            }
        }

        // Reached only when no media matched. Each link of the chain is checked, so an empty list,
        // a null first episode or a missing or empty media list returns the default info instead
        // of throwing.
        if (episodes.isEmpty() || episodes.get(0) == null || episodes.get(0).getMedias() == null || episodes.get(0).getMedias().isEmpty()) {
            return new LockMediaInfo(0, -1, "", false);
        }
        EpisodeMedia episodeMedia = seasonClass.getEpisodes().get(0).getMedias().get(0);
        return new LockMediaInfo(episodeMedia.getTday(), episodeMedia.getId(), episodeMedia.getTitle(), scriptCollected(episodeMedia));
    }

    /**
     * Same backward scan and fallback as the SeasonClass overload, run over the teacher class's
     * episodes.
     */
    public static LockMediaInfo lockMediaInfoAdapter(TeacherClass teacherClass) {
        if (teacherClass == null || teacherClass.getEpisodes() == null) {
            return new LockMediaInfo(0, -1, "", false);
        }

        List<Episode> episodes = teacherClass.getEpisodes();
        int size = episodes.size();

        for (ListIterator<Episode> episodesItr = episodes.listIterator(size); episodesItr.hasPrevious(); ) {
            Episode episode = episodesItr.previous();
            if (episode == null || episode.getMedias() == null) {
                continue;
            }

            List<EpisodeMedia> medias = episode.getMedias();
            int mediaSize = medias.size();

            for (ListIterator<EpisodeMedia> mediasItr = medias.listIterator(mediaSize); mediasItr.hasPrevious(); ) {
                EpisodeMedia episodeMedia = mediasItr.previous();
                if (episodeMedia.getPrevComplete() == null ? false : episodeMedia.getPrevComplete()) {
                    return new LockMediaInfo(episodeMedia.getTday(), episodeMedia.getId(), episodeMedia.getTitle(), scriptCollected(episodeMedia));
                }
            }
        }

        if (episodes.isEmpty() || episodes.get(0) == null || episodes.get(0).getMedias() == null || episodes.get(0).getMedias().isEmpty()) {
            return new LockMediaInfo(0, -1, "", false);
        }
        EpisodeMedia episodeMedia = teacherClass.getEpisodes().get(0).getMedias().get(0);
        return new LockMediaInfo(episodeMedia.getTday(), episodeMedia.getId(), episodeMedia.getTitle(), scriptCollected(episodeMedia));
    }

    /**
     * user script와 ul이 존재하는지 판별하는 함수.
     * 구분할 필요없이 하나라도 존재하면 script collected로 판별됨.
     */
    public static boolean scriptCollected(EpisodeMedia episodeMedia) {
        if(episodeMedia == null) {
            return false;
        }

        // Null counts become 0. A media with null user scripts and 2 uls sums to 2 and reports
        // true. The result is false only when both counts are 0 or null.
        int userScriptCnt = episodeMedia.getUserScriptsCount() == null ? 0 : episodeMedia.getUserScriptsCount();
        int userLinkCnt = episodeMedia.getUlsCount() == null ? 0 : episodeMedia.getUlsCount();

        int total = userScriptCnt + userLinkCnt;

        return total > 0;
    }

    @Data
    public static class LockMediaInfo implements Parcelable {
        int day;
        int lastViewableMediaId;
        String lastViewableMediaTitle;
        boolean scriptCollected;

        /**
         * Reads the fields in the exact order writeToParcel writes them. Adding or reordering a
         * field means changing both methods the same way.
         */
        protected LockMediaInfo(Parcel in) {
            day = in.readInt();
            lastViewableMediaId = in.readInt();
            lastViewableMediaTitle = in.readString();
            // The flag travels as one byte, and any nonzero byte is read back as true.
            scriptCollected = in.readByte() != 0;
        }

        public LockMediaInfo(int day, int lastViewableMediaId, String lastViewableMediaTitle, boolean scriptCollected) {
            this.day = day;
            this.lastViewableMediaId = lastViewableMediaId;
            this.lastViewableMediaTitle = lastViewableMediaTitle;
            this.scriptCollected = scriptCollected;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(day);
            dest.writeInt(lastViewableMediaId);
            dest.writeString(lastViewableMediaTitle);
            dest.writeByte((byte) (scriptCollected ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        /**
         * The Parcelable contract uses this CREATOR to rebuild single instances and arrays from a
         * Parcel.
         */
        public static final Creator<LockMediaInfo> CREATOR = new Creator<LockMediaInfo>() {
            @Override
            public LockMediaInfo createFromParcel(Parcel in) {
                return new LockMediaInfo(in);
            }

            @Override
            public LockMediaInfo[] newArray(int size) {
                return new LockMediaInfo[size];
            }
        };
    }
}
