// A tap on a picture of the page hands its address to the app's "OK" bridge.
document.addEventListener('click', function (event) {
    if (event.target.tagName === 'IMG') {
        OK.CallImage(event.target.src);
    }
});
