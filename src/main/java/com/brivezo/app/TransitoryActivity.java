package com.brivezo.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Activity that {@link ActivityManager} can leave and later rebuild: before it starts another
 * activity, ActivityManager records its intent and {@link #createSavedState()}; going back starts
 * a fresh instance with that state in the {@link ActivityManager#EXTRA_SAVED_STATE} extra, which
 * is restored after onStart.
 */
public class TransitoryActivity extends Activity {

    /**
     * Captures this activity's class, intent extras and instance state. Runs
     * onSaveInstanceState, so the activity should be about to leave.
     */
    public SavedState createSavedState() {
        Bundle instanceState = new Bundle();
        onSaveInstanceState(instanceState);
        // getExtras() is a copy; a state this instance was rebuilt from is not carried along.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.remove(ActivityManager.EXTRA_SAVED_STATE);
        }
        return new SavedState(getClass().getName(), extras, instanceState);
    }

    /**
     * A rebuilt instance gets its recorded state through onRestoreInstanceState, unless the
     * system already restored one.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null) {
            SavedState state = getIntent().getParcelableExtra(ActivityManager.EXTRA_SAVED_STATE);
            if (state != null && state.instanceState != null) {
                onRestoreInstanceState(state.instanceState);
            }
        }
    }

    public static class SavedState implements Parcelable {
        private final String activityClass;
        private final Bundle extras;
        private final Bundle instanceState;

        public SavedState(String activityClass, Bundle extras, Bundle instanceState) {
            this.activityClass = activityClass;
            this.extras = extras;
            this.instanceState = instanceState;
        }

        protected SavedState(Parcel in) {
            ClassLoader loader = SavedState.class.getClassLoader();
            activityClass = in.readString();
            extras = in.readBundle(loader);
            instanceState = in.readBundle(loader);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(activityClass);
            dest.writeBundle(extras);
            dest.writeBundle(instanceState);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
