/*
 * Declares the class-related calls, each returning an RxJava Single of a BaseResponse wrapper;
 * ClassRepository implements it by passing every call straight to another ClassDataSource.
 */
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

@SuppressWarnings("unused")
public interface ClassDataSource {
    Single<BaseResponse<List<ClassTitle>>> getClassTitle();

    Single<BaseResponse<TitleDetail>> getTitleDetail(int id);

    Single<BaseResponse<List<ModifyClassTitle>>> getModifyClass();

    /**
     * Each list entry is a map like the ones ClassRepository.changeTitleOrderHashMap builds, with
     * an id under the key id and a visibility flag under the key show; the repository forwards the
     * list unchanged.
     */
    Single<BaseResponse<String>> changeTitleOrder(List<HashMap<String, Object>> titleOrders);

    Single<BaseResponse<TeacherClass>> getTeacherClass(int teacherLectureId);

    Single<BaseResponse<SeasonClass>> getSeasonClass(int seasonId);

    Single<BaseResponse<Curriculum>> getCurriculum(int curriculumId);

    Single<BaseResponse<MyPageInfo>> getMyPage();
}
