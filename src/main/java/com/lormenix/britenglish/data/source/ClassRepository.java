package com.lormenix.britenglish.data.source;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.ClassTitle;
import com.lormenix.britenglish.data.Curriculum;
import com.lormenix.britenglish.data.ModifyClassTitle;
import com.lormenix.britenglish.data.MyPageInfo;
import com.lormenix.britenglish.data.SeasonClass;
import com.lormenix.britenglish.data.TeacherClass;
import com.lormenix.britenglish.data.TitleDetail;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

/**
 * Concrete implementation to load class data from the data sources.
 */
public class ClassRepository implements ClassDataSource {
    /**
     * This is created lazily. After the first getInstance(ClassDataSource) call, the argument of
     * later calls is ignored until destroyInstance() clears it.
     */
    private static ClassRepository INSTANCE = null;
    private final ClassDataSource mClassRemoteDataSource;

    /**
     * Prevent direct instantiation.
     */
    private ClassRepository(ClassDataSource classDataSource) {
        // The source is stored without a null check, so a null source only fails on the first
        // delegated call.
        mClassRemoteDataSource = classDataSource;
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param classRemoteDataSource the backend data source
     * @return the {@link ClassRepository} instance
     */
    public static ClassRepository getInstance(ClassDataSource classRemoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new ClassRepository(classRemoteDataSource);
        }
        return INSTANCE;
    }

    /**
     * Returns the single instance of this class, or null if it has not been created.
     *
     * @return the {@link ClassRepository} instance
     */
    public static ClassRepository getInstance() {
        // This also returns null again after destroyInstance(), until getInstance(ClassDataSource)
        // is called once more.
        return INSTANCE;
    }

    /**
     * Used to force {@link #getInstance(ClassDataSource)} to create a new instance
     * next time it's called.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    /**
     * Every override passes its arguments and the returned Single straight through. No caching or
     * retry happens here, so errors from the source reach subscribers unchanged.
     */
    @Override
    public Single<BaseResponse<List<ClassTitle>>> getClassTitle() {
        return mClassRemoteDataSource.getClassTitle();
    }

    @Override
    public Single<BaseResponse<TitleDetail>> getTitleDetail(int id) {
        return mClassRemoteDataSource.getTitleDetail(id);
    }

    @Override
    public Single<BaseResponse<List<ModifyClassTitle>>> getModifyClass() {
        return mClassRemoteDataSource.getModifyClass();
    }

    @Override
    public Single<BaseResponse<String>> changeTitleOrder(List<HashMap<String, Object>> titleOrders) {
        return mClassRemoteDataSource.changeTitleOrder(titleOrders);
    }

    @Override
    public Single<BaseResponse<TeacherClass>> getTeacherClass(int teacherLectureId) {
        return mClassRemoteDataSource.getTeacherClass(teacherLectureId);
    }

    @Override
    public Single<BaseResponse<SeasonClass>> getSeasonClass(int seasonId) {
        return mClassRemoteDataSource.getSeasonClass(seasonId);
    }

    @Override
    public Single<BaseResponse<Curriculum>> getCurriculum(int curriculumId) {
        return mClassRemoteDataSource.getCurriculum(curriculumId);
    }

    @Override
    public Single<BaseResponse<MyPageInfo>> getMyPage() {
        return mClassRemoteDataSource.getMyPage();
    }

    /**
     * This builds one entry for changeTitleOrder(). The index argument is sent under the key "id",
     * so (3, false) gives {id=3, show=false}, with the values boxed to Integer and Boolean.
     */
    public static HashMap<String, Object> changeTitleOrderHashMap(int index, boolean isVisible) {
        HashMap<String, Object> hm = new HashMap<>();
        hm.put("id", index);
        hm.put("show", isVisible);
        return hm;
    }

}
