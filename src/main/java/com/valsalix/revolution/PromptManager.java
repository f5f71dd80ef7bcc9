/*
 * Asks Play's in-app review API for a review flow as soon as it is constructed. When that request
 * succeeds, it launches the flow on the activity; failures and completion are only logged.
 * Construction starts the whole sequence, so each new instance asks again. The context must be an
 * activity_home_screen.
 */
package com.valsalix.revolution;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class PromptManager {

    public PromptManager(Context context) {

        final ReviewManager reviewManager = ReviewManagerFactory.create(context);

        reviewManager.requestReviewFlow().addOnCompleteListener(result -> handlePromptResult(reviewManager, context, result));
    }

    private static void logPromptShown(Task<Void> result) {
        // Completion of the launch task is logged with the same text whatever happened, since
        // result is not inspected.
        System.out.println("showed the prompt to em... or not");
    }

    private static void handlePromptResult(ReviewManager reviewManager, Context context, Task<ReviewInfo> result) {
        // Success only means review info arrived. The launch then uses that info on the activity
        // cast from context.
        if (result.isSuccessful()) {
            reviewManager
                    .launchReviewFlow(((activity_home_screen) context), result.getResult())
                    .addOnCompleteListener(PromptManager::logPromptShown);
        } else {
            System.out.println("prompt error: " + result.getException());
        }
    }

}
