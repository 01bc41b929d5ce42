/*
 * Builds Retrofit-backed class and curriculum requests, choosing between an authenticated endpoint
 * set under /api/class and an anonymous one under /api/anon/class. Both service proxies are
 * created lazily from the Retrofit objects HttpUtils exposes, then cached; the authenticated proxy
 * is rebuilt after destroyClassServiceWithAuthKey. For lookups that have both variants, the public
 * method uses the authenticated proxy whenever one can be built and the anonymous one otherwise.
 * Title-order calls and getMyPage have only the authenticated route and return null instead of a
 * Single when that route is unavailable.
 */
package com.lormenix.britenglish.data.source.remote;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.ClassTitle;
import com.lormenix.britenglish.data.Curriculum;
import com.lormenix.britenglish.data.ModifyClassTitle;
import com.lormenix.britenglish.data.MyPageInfo;
import com.lormenix.britenglish.data.SeasonClass;
import com.lormenix.britenglish.data.TeacherClass;
import com.lormenix.britenglish.data.TitleDetail;
import com.lormenix.britenglish.data.source.ClassDataSource;
import com.lormenix.britenglish.util.HttpUtils;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class ClassRemoteDataSource implements ClassDataSource{

    /**
     * There is one shared instance. getInstance builds it on the first call and ignores the
     * HttpUtils argument on every later call.
     */
    private static ClassRemoteDataSource INSTANCE = null;
    private HttpUtils mHttpUtils;

    private ClassRemoteDataSource(HttpUtils httpUtils){
        mHttpUtils = httpUtils;
        // Gives HttpUtils a reference back to this object before the constructor has finished.
        mHttpUtils.setClassRemoteDataSource(this);
    }

    public static ClassRemoteDataSource getInstance(HttpUtils httpUtils){
        if(INSTANCE == null){
            INSTANCE = new ClassRemoteDataSource(httpUtils);
        }
        return INSTANCE;
    }

    /**
     * A null cached proxy means it has not been built yet or, for the authenticated one, that
     * destroyClassServiceWithAuthKey cleared it.
     */
    private ClassServiceWithAuthKey classServiceWithAuthKey = null;
    private ClassServiceWithoutAuthKey classServiceWithoutAuthKey = null;

    /**
     * After this, the next getClassServiceWithAuthKey call builds a fresh proxy from whatever
     * authenticated Retrofit HttpUtils holds at that moment, or returns null if it holds none.
     */
    public void destroyClassServiceWithAuthKey(){
        classServiceWithAuthKey = null;
    }

    /**
     * Returns null, and caches nothing, while HttpUtils has no authenticated Retrofit. Once a
     * proxy is cached it keeps being returned until destroyClassServiceWithAuthKey runs. Every
     * authenticated-or-anonymous choice in this class rests on this null check.
     */
    public ClassServiceWithAuthKey getClassServiceWithAuthKey(){
        if(classServiceWithAuthKey == null){
            if(mHttpUtils.getRetrofitWithAuthKey() == null){
                return null;
            }else{
                classServiceWithAuthKey = mHttpUtils.getRetrofitWithAuthKey().create(ClassServiceWithAuthKey.class);
            }
        }

        return classServiceWithAuthKey;
    }

    /**
     * Has no null check, so it requires getRetrofitWithoutAuthKey to return a Retrofit; a null
     * there would fail at the create call.
     */
    public ClassServiceWithoutAuthKey getClassServiceWithoutAuthKey(){
        if(classServiceWithoutAuthKey == null){
            classServiceWithoutAuthKey = mHttpUtils.getRetrofitWithoutAuthKey().create(ClassServiceWithoutAuthKey.class);
        }

        return classServiceWithoutAuthKey;
    }

    /**
     * Callers must check the result for null before subscribing. The getter's second call returns
     * the proxy cached by the first, rather than building another.
     */
    public Single<BaseResponse<List<ClassTitle>>> getClassTitleWithAuthKey(){
        if(getClassServiceWithAuthKey() == null){
            return null;
        }else{
            return getClassServiceWithAuthKey().getClassTitle();
        }
    }

    public Single<BaseResponse<List<ClassTitle>>> getClassTitleWithoutAuthKey(){
        return getClassServiceWithoutAuthKey().getClassTitle();
    }

    //with token or not
    @Override
    public Single<BaseResponse<List<ClassTitle>>> getClassTitle() {
        // Example: with no authenticated Retrofit the list comes from GET /api/anon/class/title;
        // once one exists, the same call goes to GET /api/class/title.
        if(getClassServiceWithAuthKey() == null){
            return getClassTitleWithoutAuthKey();
        }else{
            return getClassTitleWithAuthKey();
        }
    }

    public Single<BaseResponse<TitleDetail>> getTitleDetailWithAuthKey(int titleId){
        if(getClassServiceWithAuthKey() == null){
            return null;
        }else{
            return getClassServiceWithAuthKey().getTitleDetail(titleId);
        }
    }

    public Single<BaseResponse<TitleDetail>> getTitleDetailWithoutAuthKey(int titleId){
        return getClassServiceWithoutAuthKey().getTitleDetail(titleId);
    }

    //- with token or not
    @Override
    public Single<BaseResponse<TitleDetail>> getTitleDetail(int titleId) {
        // Example: getTitleDetail(12) requests /api/anon/class/title/12 without an authenticated
        // proxy and /api/class/title/12 with one. The int is boxed into the Integer that the mtId
        // path slot takes.
        if(getClassServiceWithAuthKey() == null){
            return getTitleDetailWithoutAuthKey(titleId);
        }else{
            return getTitleDetailWithAuthKey(titleId);
        }
    }

    @Override
    public Single<BaseResponse<List<ModifyClassTitle>>> getModifyClass() {
        // No anonymous endpoint exists for this, so it returns null rather than a Single when no
        // authenticated proxy can be built.
        if(getClassServiceWithAuthKey() == null){
            return null;
        }else{
            return getClassServiceWithAuthKey().getModifyClass();
        }
    }

    @Override
    public Single<BaseResponse<String>> changeTitleOrder(List<HashMap<String, Object>> titleOrders) {
        // The list is sent as the request body, converted by whatever converter the authenticated
        // Retrofit uses. With no authenticated proxy nothing is sent and null is returned.
        if(getClassServiceWithAuthKey() == null){
            return null;
        }else{
            return getClassServiceWithAuthKey().changeTitleOrder(titleOrders);
        }
    }

    public Single<BaseResponse<TeacherClass>> getTeacherClassWithAuthKey(int teacherLectureId){
        if(getClassServiceWithAuthKey() == null){
            return null;
        }else{
            return getClassServiceWithAuthKey().getTeacherClass(teacherLectureId);
        }
    }

    public Single<BaseResponse<TeacherClass>> getTeacherClassWithoutAuthKey(int teacherLectureId){
        return getClassServiceWithoutAuthKey().getTeacherClass(teacherLectureId);
    }

    //with token or not
    @Override
    public Single<BaseResponse<TeacherClass>> getTeacherClass(int teacherLectureId) {
        // Same split as the title lookups: teacherLectureId 5 goes to /api/class/teacher/5, or to
        // /api/anon/class/teacher/5 when there is no authenticated proxy.
        if(getClassServiceWithAuthKey() == null){
            return getTeacherClassWithoutAuthKey(teacherLectureId);
        }else{
            return getTeacherClassWithAuthKey(teacherLectureId);
        }
    }

    public Single<BaseResponse<SeasonClass>> getSeasonClassWithAuthKey(int seasonId){
        if(getClassServiceWithAuthKey() == null){
            return null;
        }else{
            return getClassServiceWithAuthKey().getSeasonClass(seasonId);
        }
    }

    public Single<BaseResponse<SeasonClass>> getSeasonClassWithoutAuthKey(int seasonId){
        return getClassServiceWithoutAuthKey().getSeasonClass(seasonId);
    }

    //with token or not
    @Override
    public Single<BaseResponse<SeasonClass>> getSeasonClass(int seasonId) {
        // seasonId is passed straight through as the seasonId path value.
        if(getClassServiceWithAuthKey() == null){
            return getSeasonClassWithoutAuthKey(seasonId);
        }else{
            return getSeasonClassWithAuthKey(seasonId);
        }
    }

    @Override
    public Single<BaseResponse<Curriculum>> getCurriculum(int tlId) {
        // Example: tlId 9 gives /api/class/teacher/curriculum/9, or
        // /api/anon/class/teacher/curriculum/9 when there is no authenticated proxy.
        if(getClassServiceWithAuthKey() == null){
            return getCurriculumWithoutAuthKey(tlId);
        }else{
            return getCurriculumWithAuthKey(tlId);
        }
    }

    private Single<BaseResponse<Curriculum>> getCurriculumWithAuthKey(int tlId){
        if(getClassServiceWithAuthKey() == null){
            return null;
        }else{
            return getClassServiceWithAuthKey().getCurriculum(tlId);
        }
    }

    private Single<BaseResponse<Curriculum>> getCurriculumWithoutAuthKey(int tlId){
        return getClassServiceWithoutAuthKey().getCurriculum(tlId);
    }

    @Override
    public Single<BaseResponse<MyPageInfo>> getMyPage() {
        // Authenticated only; returns null when no authenticated proxy is available.
        if(getClassServiceWithAuthKey() == null){
            return null;
        }else{
            return getClassServiceWithAuthKey().getMyPage();
        }
    }

    //without authentication key
    private interface ClassServiceWithoutAuthKey{

        @GET("/api/anon/class/season/{seasonId}")
        Single<BaseResponse<SeasonClass>> getSeasonClass(@Path("seasonId") Integer seasonId);

        @GET("/api/anon/class/teacher/{teacherLectureId}")
        Single<BaseResponse<TeacherClass>> getTeacherClass(@Path("teacherLectureId") Integer teacherLectureId);

        @GET("/api/anon/class/title")
        Single<BaseResponse<List<ClassTitle>>> getClassTitle();

        /**
         * The Java parameter is named titleId but the URL slot is mtId; the annotation decides
         * where the value goes.
         */
        @GET("/api/anon/class/title/{mtId}")
        Single<BaseResponse<TitleDetail>> getTitleDetail(@Path("mtId") Integer titleId);

        @GET("/api/anon/class/teacher/curriculum/{tlId}")
        Single<BaseResponse<Curriculum>> getCurriculum(@Path("tlId") Integer tlId);
    }

    //with authentication key
    private interface ClassServiceWithAuthKey{
        @GET("/api/class/season/{seasonId}")
        Single<BaseResponse<SeasonClass>> getSeasonClass(@Path("seasonId") Integer seasonId);

        @GET("/api/class/teacher/{teacherLectureId}")
        Single<BaseResponse<TeacherClass>> getTeacherClass(@Path("teacherLectureId") Integer teacherLectureId);

        @GET("/api/class/title")
        Single<BaseResponse<List<ClassTitle>>> getClassTitle();

        @GET("/api/class/title/{mtId}")
        Single<BaseResponse<TitleDetail>> getTitleDetail(@Path("mtId") Integer titleId);

        /**
         * The GET and the POST below share one path and differ only in HTTP method.
         */
        @GET("/api/class/title/order")
        Single<BaseResponse<List<ModifyClassTitle>>> getModifyClass();

        @POST("/api/class/title/order")
        Single<BaseResponse<String>> changeTitleOrder(@Body List<HashMap<String, Object>> titleOrders);

        @GET("/api/class/teacher/curriculum/{tlId}")
        Single<BaseResponse<Curriculum>> getCurriculum(@Path("tlId") Integer tlId);

        @GET("/api/class/my")
        Single<BaseResponse<MyPageInfo>> getMyPage();
    }
}
