/* Plain stand-in for the MathJax renderer (not bundled): Hub.Config is ignored and Hub.Queue runs
   its functions once the page has loaded, so the page is shown with its markup as written. */
var MathJax = {
    Hub: {
        Config: function () {},
        Queue: function () {
            var jobs = Array.prototype.slice.call(arguments);
            var run = function () {
                for (var i = 0; i < jobs.length; i++) {
                    if (typeof jobs[i] === "function") {
                        jobs[i]();
                    }
                }
            };
            if (document.readyState === "loading") {
                document.addEventListener("DOMContentLoaded", run);
            } else {
                setTimeout(run, 0);
            }
        }
    }
};
