package com.valsalix.revolution;

import android.content.Context;

public class PromptManager {

    /**
     * The constructor starts the request itself. The follow-up call casts the context to
     * activity_home_screen, so it must be one.
     */
    public PromptManager(Context context) {

        final c3.c_2 promptService = c3.d_2.a(context);

        promptService.a().a(result -> handlePromptResult(promptService, context, result));
    }

    private static void logPromptShown(c2.d_2 result1) {
        System.out.println("showed the prompt to em... or not");
    }

    private static void handlePromptResult(c3.c_2 promptService, Context context, c2.d_2 result) {
        // In the other branch the error is only logged, and nothing is retried.
        if (result.f()) {
            promptService
                    .b(((activity_home_screen) context), (c3.b_2) result.c())
                    .a(PromptManager::logPromptShown);
        } else {
            System.out.println("prompt error: " + result.b());
        }
    }

}
