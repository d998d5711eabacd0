/*
 * Groups value animators by an integer position and plays each group together through that
 * position's AnimatorSet. animatorLists and animatorSets are index-aligned: createAnimator pads
 * both lists up to the position and appends a configured animator. startAnimation later plays
 * every collected animator of that position at once, pauseAnimation pauses the set, and
 * stopAnimation ends it and empties the group. startAnimation, pauseAnimation and stopAnimation
 * index both lists directly, so createAnimator must have been called for that position first or
 * they throw IndexOutOfBoundsException. refreshState is a separate flag that observers use to
 * start or stop refreshing the screen.
 */
package viewmodel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.rallator.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class AnimationViewModel extends BaseViewModel {

    /**
     * Entry i is the set that plays the animators collected in animatorLists entry i.
     */
    public final List<AnimatorSet> animatorSets = new ArrayList<>();                   // 애니메이션 실행 모음
    public final List<List<ValueAnimator>> animatorLists = new ArrayList<>();          // 애니메이션이 포함된 리스트들

    public final MutableLiveData<Boolean> refreshState = new MutableLiveData<>();

    public AnimationViewModel(Application application) {
        super(application);
    }

    /**
     * The padding runs before the null checks, so a call with null args or angles still grows both
     * lists to position + 1 and then adds nothing.
     */
    public void createAnimator(int position, AppConstants.AnimatorKind kind, long duration, int repeatCount, int repeatMode, ValueAnimator.AnimatorUpdateListener listener, int[] args, float[] angles) {
        // 애니메이션 리스트에 포함될 애니메이션
        while(animatorLists.size() <= position){
            animatorLists.add(new ArrayList<>());
        }

        // 애니메이션 리스트 모음
        while(animatorSets.size() <= position){
            animatorSets.add(new AnimatorSet());
        }

        ValueAnimator animator = null;
        // COLOR_ANIMATOR interpolates args as ARGB color ints, and SCALE_ANIMATOR interpolates the
        // angles floats. Any other kind throws IllegalArgumentException.
        if(kind == kind.COLOR_ANIMATOR){
            if(args == null){
                return;
            }
            animator = ValueAnimator.ofArgb(args);
        }else if(kind == kind.SCALE_ANIMATOR){
            if(angles == null){
                return;
            }
            animator = ValueAnimator.ofFloat(angles);
        }else{
            throw new IllegalArgumentException("Wrong AnimatorType");
        }

        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(repeatMode);
        // The listener receives each frame's animated value for as long as the animator runs.
        animator.addUpdateListener(listener);

        // The animator is only collected here, and startAnimation attaches it to the set.
        animatorLists.get(position).add(animator);

    }

    /**
     * 애니메이션을 동시에 시작시킵니다.
     *
     */
    public void startAnimation(int position){
        // A paused set is resumed from where it stopped rather than being rebuilt.
        if(animatorSets.get(position).isPaused()){
            animatorSets.get(position).resume();
        }else if(!animatorSets.get(position).isStarted() && !animatorSets.get(position).isRunning() && !animatorLists.get(position).isEmpty()){
            AnimatorSet.Builder builder = animatorSets.get(position).play(animatorLists.get(position).get(0));
            for(int i=1;i<animatorLists.get(position).size();i++){
                builder.with(animatorLists.get(position).get(i));
            }
            animatorSets.get(position).start();
        }
    }

    /**
     * 애니메이션이 실행중이거나 대기중인 경우 중지합니다.
     *
     */
    public void stopAnimation(int position){
        // end() moves the set's animators to their final values, then cancel() runs and the set's
        // own listeners are removed.
        animatorSets.get(position).end();
        animatorSets.get(position).cancel();
        animatorSets.get(position).removeAllListeners();

        // Each child also loses its listeners, so the update listeners passed to createAnimator
        // stop receiving values.
        for(Animator animator : animatorSets.get(position).getChildAnimations()){
            if(animator != null){
                animator.removeAllListeners();
                animator.cancel();
            }
        }
        // Once the group is cleared, this position needs new createAnimator calls before
        // startAnimation will start anything again.
        animatorLists.get(position).clear();
    }

    /**
     * 애니메이션이 진행중인 경우 일시중지합니다.
     *
     * */
    public void pauseAnimation(int position){
        animatorSets.get(position).pause();
    }

    /**
     * 애니메이션 진행 상태에 따른 화면 갱신 여부를 알려주는 LiveData
     *
     */
    public LiveData<Boolean> isRefresh(){
        return refreshState;
    }

    /**
     * 애니메이션 진행 상태에 따른 화면 갱신을 시작합니다.
     *
     */
    public void startRefreshAnimation(){
        // postValue can be called from any thread. Observers receive the value later on the main
        // thread, and only the last of several quick posts.
        refreshState.postValue(true);
    }

    /**
     * 애니메이션 진행 상태에 따른 화면 갱신을 중지합니다.
     *
     */
    public void stopRefreshAnimation(){
        refreshState.postValue(false);
    }

}
