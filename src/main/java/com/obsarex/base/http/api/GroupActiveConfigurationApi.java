package com.obsarex.base.http.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's activity-level configuration (cached by the app); only its result is used.
 */
public class GroupActiveConfigurationApi {

    public static class Result {
        private List<LevelsDTO> levels;
        /**
         * This starts empty, so a loop needs no null check when the response has no actions.
         * levels has no such default.
         */
        private List<ActionsDTO> actions = new ArrayList<>();
        private long dailyLimitScore;

        /** Highest threshold first; may be null. */
        public List<LevelsDTO> getLevels() {
            return levels;
        }

        public List<ActionsDTO> getActions() {
            return actions;
        }

        public long getDailyLimitScore() {
            return dailyLimitScore;
        }

        public static class LevelsDTO {
            private String name;
            /**
             * The list runs highest first, so a score's level is the first entry it reaches. With
             * levels 100, 50 and 0, a score of 70 gets the 50 level.
             */
            private long activeValue;

            public String getName() {
                return name;
            }

            /** The activity score from which this level applies. */
            public long getActiveValue() {
                return activeValue;
            }
        }

        public static class ActionsDTO {
            private String type;
            private long score;

            /** "sendMessage" or "firstReadMessageOfDay". */
            public String getType() {
                return type;
            }

            public long getScore() {
                return score;
            }
        }
    }
}
