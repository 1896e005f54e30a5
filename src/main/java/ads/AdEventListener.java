package ads;

/**
 * 광고 이벤트를 받아 볼 수 있는 리스너
 */
public interface AdEventListener {
    /**
     * @brief 광고가 준비됨 이벤트
     * @param placementId 광고유닛을 받아볼 수 있는 placementId 값
     */
    void onAdLoaded(String placementId);

    /**
     * @brief 광고 로드 실패
     * @param placementId 광고유닛을 받아볼 수 있는 placementId 값
     */
    void onAdLoadFailed(String placementId);

    /**
     * @brief 광고가 화면에 표시됨
     * @param placementId 광고유닛을 받아볼 수 있는 placementId 값
     */
    void onAdDisplayed(String placementId);

    /**
     * @brief 보상 지급 이벤트
     * @param placementId 광고유닛을 받아볼 수 있는 placementId 값
     */
    void onAdRewarded(String placementId);
    void onAdClicked(String placementId);
    void onAdClosed(String placementId);
}
