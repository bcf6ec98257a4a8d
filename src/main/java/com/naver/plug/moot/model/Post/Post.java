package com.naver.plug.moot.model.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * A lounge post: its title, writer, body items, counts and what the signed-in viewer did to it.
 */
public class Post {
    /**
     * Post has no setters. Only a poll's votes and counts change after parsing.
     */
    private long postNo;
    private String title;
    private String writer;
    private int likeCount;
    private Viewer viewer;
    private List<Content> contents;

    public long getPostNo() {
        return postNo;
    }

    public String getTitle() {
        return title;
    }

    public String getWriter() {
        return writer;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public Viewer getViewer() {
        return viewer;
    }

    /**
     * Never null, so callers can loop without a check. When the list is absent, each call gives a
     * new empty list, and anything added to it is lost.
     */
    public List<Content> getContents() {
        return contents == null ? new ArrayList<Content>() : contents;
    }

    /**
     * The signed-in viewer's state. getViewer returns null when the answer leaves it out.
     */
    public static class Viewer {
        public enum EMOTION {LIKE, NONE}

        private EMOTION emotion;

        public EMOTION getEmotion() {
            return emotion;
        }
    }

    /**
     * One body item; type says which of its parts is set (TEXT, PHOTO, GIPHY, MEME, VIDEO, SNIPPET,
     * POLL). Photos, giphies and memes keep their image in photo; a video its thumbnail in photo.
     */
    public static class Content {
        /**
         * A string, not an enum, so a type this client does not know reaches the unsupported row
         * instead of failing.
         */
        public String type;
        public String text;
        public String videoId;
        public Photo photo;
        public Snippet snippet;
        public Poll poll;

        /**
         * The same field as photo.
         */
        public Photo getContent() {
            return photo;
        }

        public static class Photo {
            public String url;

            public String getUrl() {
                return url;
            }
        }

        public static class Snippet {
            public String url;
            public String title;
            public String description;
        }

        public static class Poll {
            private long pollNo;
            private String title;
            private List<Subject> subjects;
            /**
             * Subject numbers the viewer voted for. Null until the answer gives some or a vote is
             * toggled.
             */
            private List<Long> myVotes;

            public long getPollNo() {
                return pollNo;
            }

            public String getTitle() {
                return title;
            }

            public List<Subject> getSubjects() {
                return subjects;
            }

            /**
             * A null list means no votes. subjectNo is boxed to Long, so contains matches by
             * value.
             */
            public boolean isMyVote(long subjectNo) {
                return myVotes != null && myVotes.contains(subjectNo);
            }

            /** Adds the subject to the viewer's votes, or takes it off when it is there. */
            public void toggleMyVote(long subjectNo) {
                // Created on the first toggle, so a poll with no votes can still take one.
                if (myVotes == null) {
                    myVotes = new ArrayList<>();
                }
                // A long cannot narrow to int, so this calls remove(Object) with a boxed Long: it
                // removes by value and reports whether the subject was there. Toggling 7 twice
                // leaves the list as it was.
                if (!myVotes.remove(subjectNo)) {
                    myVotes.add(subjectNo);
                }
            }

            public static class Subject {
                private long subjectNo;
                private String text;
                private int voteCount;

                public long getSubjectNo() {
                    return subjectNo;
                }

                public String getText() {
                    return text;
                }

                public int getVoteCount() {
                    return voteCount;
                }

                /**
                 * Changed on the client when a vote is shown at once or taken back. The next read
                 * of the post replaces it.
                 */
                public void setVoteCount(int voteCount) {
                    this.voteCount = voteCount;
                }
            }
        }
    }
}
