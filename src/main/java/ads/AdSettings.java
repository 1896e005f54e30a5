package ads;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 광고 모듈 전역 설정: AdsFacade.init 가 넘겨 받은 Application 을 보관
 */
public class AdSettings {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    /**
     * 디버그 빌드에서만 로그 출력
     */
    public static boolean isLoggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 테스트 모드 (디버그 빌드): 노출 횟수를 설정을 받을 때마다 초기화
     */
    public static boolean isTestMode() {
        return isLoggable(application);
    }

    /**
     * 슬롯 목록을 받을 때 루프/전체 횟수를 초기화할지 여부 (테스트 모드에서만)
     */
    public static boolean isLoopEnabled() {
        return isTestMode();
    }
}
