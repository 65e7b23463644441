// Puts each {reg, str} pair's str in place of its reg throughout the page.
function ownerReplace(array) {
    var html = document.body.innerHTML;
    for (var i = 0; i < array.length; i++) {
        html = html.split(array[i].reg).join(array[i].str);
    }
    document.body.innerHTML = html;
}
