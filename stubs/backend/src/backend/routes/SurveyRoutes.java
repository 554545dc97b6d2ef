package backend.routes;

import backend.Router;
import backend.Routes;

/** Routes of surveys, forms, quizzes and approvals (jobs 16 and 17). */
public final class SurveyRoutes implements Routes {

    @Override
    public void register(Router router) {
    }
}
