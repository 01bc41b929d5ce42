/*
 * Decides which of four StartStudyClickListener callbacks a study button press triggers, based on
 * free-trial, purchase and membership flags. Purchase state travels as an int code produced by
 * purchasedAdapter and read back by the isPurchased helpers. Exactly one callback fires per call.
 */
package com.lormenix.britenglish.util;

public class Utils {

    public static void wrappedStartStudy(boolean freeTrial, boolean lecturePurchased, boolean seasonPurchased,
                                         boolean membershipUpgrade, boolean membershipExpired, StartStudyClickListener onClickListener) {
        // The two purchase flags collapse into one code, with lecture taking priority: if both
        // lecture and season are true the code is 2, so the upgrade branch below is skipped.
        wrappedStartStudy(freeTrial, purchasedAdapter(lecturePurchased, seasonPurchased), membershipUpgrade, membershipExpired, onClickListener);
    }

    /**
     * The order of checks matters. A free-trial course is viewable even if it is unpaid or the
     * membership has expired. The upgrade callback is reached only with a season-only purchase
     * (state 1), an active membership and membershipUpgrade true.
     */
    public static void wrappedStartStudy(boolean freeTrial, int state, boolean membershipUpgrade, boolean membershipExpired, StartStudyClickListener onClickListener) {
        // 자유수강 강좌
        if (freeTrial) {
            onClickListener.onViewableClicked();
        }
        // 강좌 미구매
        else if (!isPurchased(state)) {
            onClickListener.onPurchaseNecessary();
        }
        // 멤버십 활성화가 아닌 경우
        else if (membershipExpired) {
            onClickListener.onMembershipExpired();
        }
        // 멤버십 활성화 및 시즌 구매한 경우
        else if (isSeasonPurchased(state) && membershipUpgrade) {
            onClickListener.onMembershipUpgradeNecessary();
        } else {
            onClickListener.onViewableClicked();
        }
    }

    public static boolean isAgeLimited(String contentRating) {
        if (contentRating == null)
            return false;
        // Only the exact, case-sensitive rating "A18" counts as age limited.
        return contentRating.equals("A18");
    }

    public static boolean ageLimitedViewable(boolean limitedAge, boolean adultCertified) {
        return !limitedAge || adultCertified;
    }

    // 2: lecture purchased, 1: season purchased, -1: not purchased
    public static boolean isLecturePurchased(int state) {
        return state == 2;
    }

    public static boolean isPurchased(int state) {
        return state == 2 || state == 1;
    }

    public static boolean isSeasonPurchased(int state) {
        return state == 1;
    }

    public static int purchasedAdapter(boolean lecturePurchased, boolean seasonPurchased) {
        if (lecturePurchased) {
            return 2;
        } else if (seasonPurchased) {
            return 1;
        } else {
            return -1;
        }
    }

    public interface StartStudyClickListener {
        void onViewableClicked();

        void onMembershipExpired();

        void onMembershipUpgradeNecessary();

        void onPurchaseNecessary();
    }
}
