package f.b;

public interface c_2<T> {
    /**
     * Overloads of a and b differ only in parameter type.
     */
    void a(d_2 subscription);

    void a(Throwable throwable);

    void b();

    void b(T object);
}
