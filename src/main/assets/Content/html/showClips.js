// Page functions for the law and guideline pages. The app calls downloadClip, playClip,
// cancelDownload, showClips and showClipsInTable from the links it intercepts, and
// updateProgressBar and setToPoster while a clip downloads.
function byId(id) { return document.getElementById(id); }
function toggle(element) {
    if (element) element.style.display = (element.style.display == "block" || element.style.display == "table-row") ? "none" : element.dataset.show || "block";
}
function showClips(id) { toggle(byId("clips" + id)); }
function showClipsInTable(id) {
    var row = byId("rowid" + id);
    if (row) { row.dataset.show = "table-row"; toggle(row); }
}
function setDownloading(clip, downloading) {
    var shown = downloading ? "block" : "none";
    ["laws_download_downloading", "laws_video_progress_outer", "laws_download_cancel", "laws_video_spin_blue"].forEach(function (name) {
        var element = byId(name + clip);
        if (element) element.style.display = shown;
    });
    ["laws_download_status_top", "laws_download_status_bottom"].forEach(function (name) {
        var element = byId(name + clip);
        if (element) element.style.display = downloading ? "none" : "block";
    });
}
function downloadClip(clip) { setDownloading(clip, true); updateProgressBar(clip, 0); }
function cancelDownload(clip) { setDownloading(clip, false); }
function playClip(clip) { }
function updateProgressBar(clip, percent) {
    var inner = byId("laws_video_progress_inner" + clip);
    if (inner) inner.style.width = percent + "%";
}
function setToPoster(clip, poster) {
    setDownloading(clip, false);
    var image = byId("laws_video_poster" + clip);
    if (image) image.src = poster;
    var link = byId("laws_poster_wrap_link" + clip);
    if (link) link.setAttribute("href", "playClip('" + clip + "')");
    ["laws_download_status_top", "laws_download_status_bottom"].forEach(function (name) {
        var element = byId(name + clip);
        if (element) element.style.display = "none";
    });
}
