package lib3c.ui.progress;

/**
 * The progress service of tasks started from a screen.
 */
public class lib3c_ui_progress_service extends lib3c_progress_service {
    @Override
    public Class<?> getServiceClass() {
        return lib3c_ui_progress_service.class;
    }
}
