package annotation;

/**
 * Returns the fragment it was built with; NotesFragment uses it as the view-model store owner.
 */
public final class FragmentProvider extends o8.j_2 implements n8.a_2 {

    public final androidx.fragment.app.n_2 fragment;


    public FragmentProvider(androidx.fragment.app.n_2 fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object c() {
        return this.fragment;
    }
}
