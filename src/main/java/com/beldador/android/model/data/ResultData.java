package com.beldador.android.model.data;

/**
 * Base of the list results (MatchData, AwardconfigData, ApplyData, CommentData, UserData). It
 * holds no field the app reads; subclasses append its toString to theirs.
 */
public class ResultData {

    @Override
    public String toString() {
        return "ResultData{}";
    }
}
