/*
 * Builds object pools on top of androidx Pools. When the pool is empty, an object is created
 * through a factory, and a resetter cleans each object before it goes back. Pooled objects that
 * implement Poolable get their state verifier marked unreleased on acquire and released on
 * release, so ensureNotReleased can catch use after recycling. Two kinds are offered: synchronized
 * pools of Poolable objects with a no-op reset, and synchronized pools of ArrayList that clear
 * lists on release.
 */
package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 对象池
 *
 */
public final class FactoryPools {

    /**
     * One shared instance serves every type through an unchecked cast in noOpResetter. This works
     * for any type because reset never touches its argument.
     */
    private static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    //do nothing
                }
            };

    /**
     * 使用不做任何处理的重置者包装对象池
     * @param pool 底层对象池
     * @param factory 创建方法
     * @param <T> 可池化对象
     * @return 对象池对象
     */
    @NonNull
    private static <T extends Poolable> Pools.Pool<T> withDefaultResetter(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
        return createPool(pool, factory, FactoryPools.<T>noOpResetter());
    }

    /**
     * 创建对象池
     * @param pool 底层对象池
     * @param factory 创建方法
     * @param resetter 重置者
     * @param <T> 任意对象
     * @return 对象池对象
     */
    @NonNull
    private static <T> Pools.Pool<T> createPool(
            @NonNull Pools.Pool<T> pool,
            @NonNull Factory<T> factory,
            @NonNull Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    @NonNull
    private static <T> Resetter<T> noOpResetter() {
        //noinspection unchecked
        return (Resetter<T>) NO_OP_RESETTER;
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int maxPoolSize,
                                                                            @NonNull Factory<T> factory) {
        // maxPoolSize is the capacity of the androidx synchronized pool, which rejects zero or
        // less. Once the pool holds that many instances, release returns false and the instance is
        // not kept, though it has already been reset.
        return withDefaultResetter(
                new Pools.SynchronizedPool<T>(maxPoolSize), factory);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool(){
        // Defaults to holding at most 20 lists.
        return createListPool(20);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int size){
        return createPool(new Pools.SynchronizedPool<List<T>>(size),
                new Factory<List<T>>() {
                    @NonNull
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                }, new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        // Lists are cleared on release, so a list comes back from acquire empty,
                        // whether it is new or reused.
                        object.clear();
                    }
                });
    }

    private static final class FactoryPool<T> implements Pools.Pool<T>{

        private final Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // An empty pool yields null, so the factory makes a fresh object.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();

                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    new StringBuilder().append("Created new ").append(result.getClass());
                }
            }
            // Both fresh and reused Poolable objects are marked unreleased before being handed
            // out.
            if (result instanceof Poolable) {
                ((Poolable) result).getVerifier().setReleased(false);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getVerifier().setReleased(true);
            }
            // The verifier is marked and the object reset before it is handed to the pool, so
            // reset runs even when a full pool refuses it. The return value is the pool's answer.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    /**
     * 创建池中对象的工厂
     * @param <T> 任意对象
     */
    public interface Factory<T>{
        /**
         * 创建对象
         * @return 创建对象
         */
        T create();
    }

    /**
     * Interface for objects that can be used with {@link FactoryPools#withDefaultResetter(Pools.Pool, Factory)}.
     */
    public interface Poolable{

        /**
         * 获取状态验证者
         * @return 状态验证者
         */
        @NonNull
        StateVerifier getVerifier();
    }

    /**
     * Interface used by {@link FactoryPool} to cleanup instances prior to
     * placing them in the underlying pool.
     *
     */
    public interface Resetter<T> {
        void reset(@NonNull T object);
    }
}
